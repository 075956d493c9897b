/*
 * Pairs a tab title with an int logo, both set by the constructor.
 */
package lab.brhm.moshaednet.model;

public class TabModel {
    public String title;
    public int logo;
    public TabModel(String title,int logo){
        this.title = title;
        this.logo  = logo;
    }
}
