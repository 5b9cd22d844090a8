// Stand-in for AutoLabelUI's settings (com.dpizarro.autolabel.library, not served): the label style
// values the app sets through the Builder, read by the AutoLabelUI stand-in.
package com.dpizarro.autolabel.library;

public class AutoLabelUISettings {

    final int maxLabels;
    final int iconCross;
    final boolean showCross;
    final boolean labelsClickables;
    final int textColor;
    final int textSize;
    final int backgroundResource;
    final int labelPadding;

    private AutoLabelUISettings(Builder builder) {
        maxLabels = builder.maxLabels;
        iconCross = builder.iconCross;
        showCross = builder.showCross;
        labelsClickables = builder.labelsClickables;
        textColor = builder.textColor;
        textSize = builder.textSize;
        backgroundResource = builder.backgroundResource;
        labelPadding = builder.labelPadding;
    }

    public static class Builder {

        private int maxLabels = Integer.MAX_VALUE;
        private int iconCross;
        private boolean showCross;
        private boolean labelsClickables;
        private int textColor;
        private int textSize;
        private int backgroundResource;
        private int labelPadding;

        public Builder withMaxLabels(int maxLabels) {
            this.maxLabels = maxLabels;
            return this;
        }

        public Builder withIconCross(int iconCross) {
            this.iconCross = iconCross;
            return this;
        }

        public Builder withShowCross(boolean showCross) {
            this.showCross = showCross;
            return this;
        }

        public Builder withLabelsClickables(boolean labelsClickables) {
            this.labelsClickables = labelsClickables;
            return this;
        }

        /** @param textColor colour resource id */
        public Builder withTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** @param textSize dimension resource id */
        public Builder withTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder withBackgroundResource(int backgroundResource) {
            this.backgroundResource = backgroundResource;
            return this;
        }

        /** @param labelPadding padding in pixels */
        public Builder withLabelPadding(int labelPadding) {
            this.labelPadding = labelPadding;
            return this;
        }

        public AutoLabelUISettings build() {
            return new AutoLabelUISettings(this);
        }
    }
}
