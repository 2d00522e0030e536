/*
 * Holds what one floating item displays: a title, title and background colours, an icon bitmap and
 * an optional badge string. Identity depends only on the title. equals and hashCode both read
 * title alone, so two items with the same title are treated as the same in sets and maps.
 */
package floatwindow;

import android.graphics.Bitmap;
import android.graphics.Color;

public class FloatItem
{

    // 标题
    public String title;
    // 标题颜色
    public int titleColor = Color.BLACK;
    // 背景颜色
    public int bgColor = Color.WHITE;

    public Bitmap icon ;

    /**
     * Null when the four-argument constructor is used. toString then prints the word null between
     * the quotes.
     */
    public String dotNum = null;
    public FloatItem(String title, int titleColor, int bgColor, Bitmap icon)
    {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
    }
    /**
     * Same as the shorter constructor, plus the badge text.
     */
    public FloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum)
    {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.dotNum = dotNum;
    }
    public int getBgColor()
    {
        return bgColor;
    }

    public void setBgColor(int bgColor)
    {
        this.bgColor = bgColor;
    }

    public void setIcon(Bitmap icon)
    {
        this.icon = icon;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDotNum()
    {
        return dotNum;
    }

    public void setTitleColor(int titleColor)
    {
        this.titleColor = titleColor;
    }

    public Bitmap getIcon()
    {
        return icon;
    }

    public String getTitle()
    {
        return title;
    }

    public int getTitleColor()
    {
        return titleColor;
    }

    @Override
    public boolean equals(Object object)
    {
        // Null gives false, the same instance gives true, and another FloatItem is compared by
        // title only, ignoring colours, icon and badge.
        if(object!=null)
        {
            if (object == this)
            {
                return true;
            } else if (object instanceof FloatItem)
            {
                return ((FloatItem) object).title.equals(this.title);
            } else
            {
                return false;
            }
        }else
        {
            return false;
        }
    }

    /**
     * Derived from the title alone, matching equals, so items with equal titles land in the same
     * hash bucket.
     */
    @Override
    public int hashCode()
    {
        return title.hashCode();
    }

    @Override
    public String toString()
    {
        return "FloatItem{" +
                "title='" + title + '\'' +
                ", titleColor=" + titleColor +
                ", bgColor=" + bgColor +
                ", icon=" + icon +
                ", dotNum='" + dotNum + '\'' +
                '}';
    }
}
