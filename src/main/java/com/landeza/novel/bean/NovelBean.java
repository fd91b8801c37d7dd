/*
 * Book record used in list, detail and shelf replies, and passed between Android components as a
 * Parcelable. The parcel constructor reads back exactly what writeToParcel writes, in the same
 * order: six strings, then isover, chapterid and chaptercount as ints. Only chapterid and
 * chaptercount have setters; every other field is filled by Gson or by unparceling.
 */
package com.landeza.novel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书籍
 */
public class NovelBean extends BaseBean implements Parcelable {
    private String novelid = "";
    private String name = "";
    private String cover = "";
    private String introduction = "";
    private String chaptername = "";
    private String catename = "";
    //1: 连载中
    private int isover;
    private int chapterid;
    private int chaptercount;

    public NovelBean() {
    }

    /**
     * Reads must match writeToParcel one for one, in order and in type. Adding, removing or
     * reordering a field on only one side shifts every later value.
     */
    protected NovelBean(Parcel in) {
        novelid = in.readString();
        name = in.readString();
        cover = in.readString();
        introduction = in.readString();
        chaptername = in.readString();
        catename = in.readString();
        isover = in.readInt();
        chapterid = in.readInt();
        chaptercount = in.readInt();
    }

    /**
     * Any field added to the class has to be written here and read in the Parcel constructor at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(novelid);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(introduction);
        dest.writeString(chaptername);
        dest.writeString(catename);
        dest.writeInt(isover);
        dest.writeInt(chapterid);
        dest.writeInt(chaptercount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name to rebuild NovelBean objects and arrays from
     * a Parcel.
     */
    public static final Creator<NovelBean> CREATOR = new Creator<NovelBean>() {
        @Override
        public NovelBean createFromParcel(Parcel in) {
            return new NovelBean(in);
        }

        @Override
        public NovelBean[] newArray(int size) {
            return new NovelBean[size];
        }
    };

    public String getnovelid() {
        return novelid;
    }

    public String getname() {
        return name;
    }

    public String getcover() {
        return cover;
    }

    public String getintroduction() {
        return introduction;
    }

    public String getchaptername() {
        return chaptername;
    }

    public String getcatename() {
        return catename;
    }

    public int getisover() {
        return isover;
    }

    public int getchapterid() {
        return chapterid;
    }

    /**
     * Lets callers record reading progress or a new chapter total on a bean they already hold,
     * without parsing a new reply.
     */
    public void setchapterid(int chapterid) {
        this.chapterid = chapterid;
    }

    public int getchaptercount() {
        return chaptercount;
    }

    public void setchaptercount(int chaptercount) {
        this.chaptercount = chaptercount;
    }
}
