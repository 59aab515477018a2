/*
 * Lists the screen-stack and waiting-dialog operations that BaseActivity offers to the BaseView
 * screens it hosts.
 */
package com.caltetro.sdk.common.views;

public interface IActivityManager {

    void showWaitingDialog();

    void cancelWaitingDialog();

    void pushViewToStack(BaseView baseView);

    void clearStackPop(BaseView baseView);

    void popViewFromStack();

    void popViewFromStackWithUpdatedContent();


}
