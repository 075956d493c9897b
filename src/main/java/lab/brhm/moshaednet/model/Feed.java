/*
 * Holds one feed's id, name, url, image and enabled flag as public fields set by its constructor.
 */
package lab.brhm.moshaednet.model;

public class Feed {
    public int id;
    public String name,url,image;
    public boolean enabled;
    public Feed(int id,String name,String url,String image,boolean enabled){
        this.id=id;
        this.name=name;
        this.url=url;
        this.image=image;
        this.enabled=enabled;
    }
}
