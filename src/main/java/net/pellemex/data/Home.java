/*
 * A menu entry holding a title, an icon resource int and an index.
 */
package net.pellemex.data;

public class Home {
    public String title;
    public int icon;
    public int index;

    public Home(String title, int icon, int index){
        this.title=title;
        this.icon=icon;
        this.index=index;
    }
}
