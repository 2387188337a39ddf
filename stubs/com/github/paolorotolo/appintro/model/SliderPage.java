// Stand-in for the AppIntro library (com.github.paolorotolo.appintro; the served 4.1.0 has no
// SliderPage and uses the old support library): a small working replacement.
package com.github.paolorotolo.appintro.model;

/** What one slide shows: title, description, image and background colour. */
public class SliderPage {
    /**
     * Only these four fields exist; the library's page also carries title and description colours
     * and typefaces.
     */
    private String title;
    private String description;
    private int imageDrawable;
    private int bgColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
