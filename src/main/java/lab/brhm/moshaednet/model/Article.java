/*
 * Holds one article's fields and makes an Article Parcelable so it can travel through an Android
 * Parcel. writeToParcel writes all nine fields in a fixed order, and the Parcel constructor,
 * called from CREATOR, reads them back in that same order.
 */
package lab.brhm.moshaednet.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Article implements Parcelable{
    public String title;
    public String content;
    public int feed_id;
    public String url;
    public String image_url;
    public int date;
    public int views;
    public boolean favorit;
    public int id;
    public Article(String title,
                   String content,
                   int feed_id,
                   String url,
                   String image_url,
                   int date,
                   int views,
                   boolean favorit,
                   int id) {
        this.title = title;
        this.content = content;
        this.feed_id = feed_id;
        this.url = url;
        this.image_url = image_url;
        this.date = date;
        this.views = views;
        this.favorit = favorit;
        this.id = id;

    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
     * read onto the wrong field.
     */
    public Article(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.feed_id = in.readInt();
        this.url = in.readString();
        this.image_url = in.readString();
        this.date = in.readInt();
        this.views = in.readInt();
        // favorit travels as a byte: 1 reads back as true, any other value as false.
        this.favorit = in.readByte() == 1;
        this.id = in.readInt();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(feed_id);
        dest.writeString(url);
        dest.writeString(image_url);
        dest.writeInt(date);
        dest.writeInt(views);
        dest.writeByte((byte) (favorit ? 1 : 0));
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild single Articles and
     * Article arrays.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
