// Stand-in for MPAndroidChart 3.1.0 com.github.mikephil.charting.components.Description (not served): the chart description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
