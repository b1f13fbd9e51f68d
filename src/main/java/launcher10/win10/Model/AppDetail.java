/*
 * Mutable holder for one launcher app's label, name, icons, background color, resource id, launch
 * intent and package names, with a link to another AppDetail.
 */
package launcher10.win10.Model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

// Our model for application details.
public class AppDetail implements Serializable {

    public CharSequence label;
    public CharSequence name;
    public Drawable icon;
    public Drawable iconCustom;
    public int bGColor;
    public int resId;
    public Intent intent;
    public String packageName;
    public String packageNameCustom;
    public AppDetail oldAppDetail;

    /**
     * Fills only the icon, color, resource id and package name, so every other field stays null.
     */
    public AppDetail(Drawable icon, int bGColor, int resId, String packageName) {
        this.icon = icon;
        this.bGColor = bGColor;
        this.resId = resId;
        this.packageName = packageName;
    }

    /**
     * Leaves every field null or zero until set directly.
     */
    public AppDetail() {}

}
