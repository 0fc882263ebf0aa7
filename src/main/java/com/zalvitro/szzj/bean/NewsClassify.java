/*
 * Represents one category with an id, a title, a sort order, a selection state and two extra
 * string values, and it can be passed between Android components through a Parcel. writeToParcel
 * and the Parcel constructor must write and read the fields in exactly the same order. CREATOR
 * connects that constructor to the framework.
 */
package com.zalvitro.szzj.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsClassify implements Parcelable {
	public int id; // 分类的id

	public String title; // 分类的标题

	public int orderId; // 分类的排序

	public int selected; // 分类的状态
	public String newsList;
	public String slide;

	public NewsClassify() {
	}

	/**
	 * The argument order puts slide before newsList, which is the reverse of the field
	 * declarations, so callers must match this order.
	 */
	public NewsClassify(int id,String title, int orderId, int selected,String slide,String newsList) {
		super();
		this.id=id;
		this.title = title;
		this.orderId = orderId;
		this.selected = selected;
		this.slide=slide;
		this.newsList = newsList;
	}

	/**
	 * It reads int, String, int, int, String, String. Any change here must be mirrored in
	 * writeToParcel, or every later field will be misread.
	 */
	public NewsClassify(Parcel in){
		this.id=in.readInt();
		this.title=in.readString();
		this.orderId=in.readInt();
		this.selected=in.readInt();
		this.slide=in.readString();
		this.newsList=in.readString();
	}

	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String name) {
		this.title = name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public String getSlide() {
		return slide;
	}

	public void setSlide(String slide) {
		this.slide = slide;
	}

	public String getnewsList() {
		return newsList;
	}

	public void setnewsList(String newsList) {
		this.newsList = newsList;
	}

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor, and flags is not used.
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeInt(orderId);
		dest.writeInt(selected);
		dest.writeString(slide);
		dest.writeString(newsList);
	}

	/**
	 * Android looks up this static field to rebuild instances. newArray only allocates an empty
	 * array of the requested size.
	 */
	public static final Parcelable.Creator<NewsClassify> CREATOR = new Creator<NewsClassify>() {

		@Override
		public NewsClassify createFromParcel(Parcel source) {
			return new NewsClassify(source);
		}

		@Override
		public NewsClassify[] newArray(int size) {
			return new NewsClassify[size];
		}

	};
	
	/**
	 * For example, id=3, title=A, orderId=1 and selected=0 give "NewsClassify [id=3, title=A,
	 * orderId=1, selected=0, slide=..., newsList=...]".
	 */
	@Override
	public String toString() {
		return "NewsClassify [id=" + id + ", title=" + title + ", orderId="
				+ orderId + ", selected=" + selected + ", slide="
				+ slide + ", newsList=" + newsList + "]";
	}

}
