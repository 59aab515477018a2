/**
 * Stand-in for the JiGuang one-click verification SDK (cn.jiguang.verifysdk.api): the look of the
 * authorization page. The stand-in shows no page, so the builder keeps only the custom view and
 * its click callback; the layout setters just return the builder. Not the real library.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;

public class JVerifyUIConfig {

    private final View customView;
    private final boolean customViewFinishes;
    private final JVerifyUIClickCallback customViewCallback;

    private JVerifyUIConfig(Builder builder) {
        this.customView = builder.customView;
        this.customViewFinishes = builder.customViewFinishes;
        this.customViewCallback = builder.customViewCallback;
    }

    public static class Builder {

        private View customView;
        private boolean customViewFinishes;
        private JVerifyUIClickCallback customViewCallback;

        /**
         * Ignores all its arguments in this stub, unlike the JiGuang SDK, where it shows the
         * authorization page as a dialog of that size and offset.
         */
        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) {
            return this;
        }

        public Builder setLogoWidth(int width) {
            return this;
        }

        public Builder setLogoHeight(int height) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return this;
        }

        public Builder setPrivacyText(String before, String middle1, String middle2, String after) {
            return this;
        }

        public Builder setPrivacyCheckboxHidden(boolean hidden) {
            return this;
        }

        public Builder setPrivacyTextCenterGravity(boolean center) {
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            return this;
        }

        public Builder addCustomView(View view, boolean finishOnClick, JVerifyUIClickCallback callback) {
            this.customView = view;
            this.customViewFinishes = finishOnClick;
            this.customViewCallback = callback;
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
