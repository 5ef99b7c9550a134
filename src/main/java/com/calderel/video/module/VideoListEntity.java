/*
 * Holds one row of a video list as fields with accessors. Most String getters turn null into an
 * empty string, and the two timestamp getters turn null into 0, so callers rarely see null.
 * getListorder parses its stored text into an int, and getPic picks the first non-empty image
 * field in a fixed order. Identity rests only on updatetime, so equals and hashCode treat any two
 * rows with the same update time as the same entry.
 */
package com.calderel.video.module;

import java.io.Serializable;

public class VideoListEntity implements Serializable{
	private String catid;//分类id
	private String id;
	private String typeid;
	private String title;	
	private String style;	
	private String thumb;//缩略图
	private String keywords;
	private String description;
	private String posid;
	private String url;//详情
	private String listorder;	
	private String status;
	private String sysadd;	
	private String islink;
	private String username;	
	private Long inputtime;
	/**
	 * Boxed so absence is null; the getters report 0 instead, but equals and hashCode read this
	 * field directly.
	 */
	private Long updatetime;	
	private String showndata;
	private String updatestate;
	private String youkushownid;	
	private String vfrom;
	private String vgrade;
	private String vareo;
	private String vcommenver;	
	private String vhor;
	private String varea;	
	private String vstatus;
	private String markid;
	private String vdirector;	
	private String vnum;	
	private String vhighver;
	private String vgenre;//类型
	/**
	 * Returned by getPic only when non-empty; otherwise getPic falls back to the other image
	 * fields.
	 */
	private String pic;
	private int scoreuse;
	
	private String vfrom2;
	private String liveurl;
	private String tempFistFrom;
	private boolean isVip;
	/**
	 * Primitive fields, so isVip is false and recommend is 0 when never set.
	 */
	private int recommend = 0;
	
	public int getScoreuse() {
		return scoreuse;
	}

	public void setScoreuse(int scoreuse) {
		this.scoreuse = scoreuse;
	}

	/**
	 * Unlike most getters here, this one and getVfrom2, getTempFistFrom and getVgenre return null
	 * when the field is unset.
	 */
	public String getLiveurl() {
		return liveurl;
	}

	public void setLiveurl(String liveurl) {
		this.liveurl = liveurl;
	}

	public String getVfrom2() {
		return vfrom2;
	}

	public void setVfrom2(String vfrom) {
		this.vfrom2 = vfrom;
	}

	public String getTempFistFrom() {
		return tempFistFrom;
	}

	public void setTempFistFrom(String tempFistFrom) {
		this.tempFistFrom = tempFistFrom;
	}

	public String getVgenre() {
		return vgenre;
	}

	public void setVgenre(String vgenre) {
		this.vgenre = vgenre;
	}
 
	public void setPic(String pic) {
		this.pic = pic;
	
	}
	
	public String getPic() {
		// Tries pic, then thumb, vhighver, vcommenver and vhor, returning the first that is not
		// empty, else "". The fallback getters map null to "", so null fields are skipped, but
		// nothing is trimmed, so a single space counts as a value. Example: pic null, thumb "" and
		// vhighver "h.jpg" give "h.jpg".
		return pic != null && ! "".equals(pic) ? pic 
				: (!"".equals(getThumb()) ? getThumb()
						: (!"".equals(getVhighver()) ? getVhighver() 
								: (!"".equals(getVcommenver()) ? getVcommenver()
										: (!"".equals(getVhor()) ? getVhor() : "")
											)
								)
						);
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public String getId() {
		return id==null ? "" : id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCatid() {
		return catid == null ? "" : catid;
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public String getTypeid() {
		return typeid == null ? "" : typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	public String getTitle() {
		return title == null ? "" : title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStyle() {
		return style == null ? "" : style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getThumb() {
		return thumb == null ? "" : thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getKeywords() {
		return keywords == null ? "" : keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getDescription() {
		return description == null ? "" : description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPosid() {
		return posid == null ? "" : posid;
	}
	public void setPosid(String posid) {
		this.posid = posid;
	}
	public String getUrl() {
		return url == null ? "" : url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getListorder() {
		int order = 0;
		// Null or empty text returns 0 without attempting a parse; "12" gives 12.
		if( listorder != null && !listorder.equals("")){//非数字时返回0
			try{
				// Integer.valueOf does not trim, so " 5" throws and yields 0 through the catch, as
				// do "abc" and values outside the int range.
				order = Integer.valueOf(listorder);
			}catch(Exception e){
				order = 0;
			}
		}
		
		return  order ;
	}
	public void setListorder(String listorder) {
		this.listorder = listorder;
	}
	public String getStatus() {
		return status == null ? "" : status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSysadd() {
		return sysadd == null ? "" : sysadd;
	}
	public void setSysadd(String sysadd) {
		this.sysadd = sysadd;
	}
	public String getIslink() {
		return islink == null ? "" : islink;
	}
	public void setIslink(String islink) {
		this.islink = islink;
	}
	public String getUsername() {
		return username == null ? "" : username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public Long getInputtime() {
		// Returns 0 when unset, so an unset time cannot be told apart from a stored 0 through this
		// getter.
		return inputtime == null ? 0 : inputtime;
	}
	public void setInputtime(Long inputtime) {
		this.inputtime = inputtime;
	}
	public Long getUpdatetime() {
		return updatetime == null ? 0 : updatetime;
	}
	public void setUpdatetime(Long updatetime) {
		this.updatetime = updatetime;
	}
	public String getShowndata() {
		return showndata == null ? "" : showndata;
	}
	public void setShowndata(String showndata) {
		this.showndata = showndata;
	}
	public String getUpdatestate() {
		return updatestate == null ? "" : updatestate;
	}
	public void setUpdatestate(String updatestate) {
		this.updatestate = updatestate;
	}
	public String getYoukushownid() {
		return youkushownid == null ? "" : youkushownid;
	}
	public void setYoukushownid(String youkushownid) {
		this.youkushownid = youkushownid;
	}
	public String getVfrom() {
		return vfrom == null ? "" : vfrom;
	}
	public void setVfrom(String vfrom) {
		this.vfrom = vfrom;
	}
	public String getVgrade() {
		return vgrade == null ? "" : vgrade;
	}
	public void setVgrade(String vgrade) {
		this.vgrade = vgrade;
	}
	public String getVareo() {
		return vareo == null ? "" : vareo;
	}
	public void setVareo(String vareo) {
		this.vareo = vareo;
	}
	public String getVcommenver() {
		return vcommenver == null ? "" : vcommenver;
	}
	public void setVcommenver(String vcommenver) {
		this.vcommenver = vcommenver;
	}
	public String getVhor() {
		return vhor == null ? "" : vhor;
	}
	public void setVhor(String vhor) {
		this.vhor = vhor;
	}
	public String getVarea() {
		return varea == null ? "" : varea;
	}
	public void setVarea(String varea) {
		this.varea = varea;
	}
	public String getVstatus() {
		return vstatus == null ? "" : vstatus;
	}
	public void setVstatus(String vstatus) {
		this.vstatus = vstatus;
	}
	public String getMarkid() {
		return markid == null ? "" : markid;
	}
	public void setMarkid(String markid) {
		this.markid = markid;
	}
	public String getVdirector() {
		return vdirector == null ? "" : vdirector;
	}
	public void setVdirector(String vdirector) {
		this.vdirector = vdirector;
	}
	public String getVnum() {
		return vnum == null ? "" : vnum;
	}
	public void setVnum(String vnum) {
		this.vnum = vnum;
	}
	public String getVhighver() {
		return vhighver == null ? "" : vhighver;
	}
	public void setVhighver(String vhighver) {
		this.vhighver = vhighver;
	}
	
	
	
	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	@Override
	public int hashCode() {
		// Only updatetime feeds the hash, matching equals; every entry with a null updatetime
		// hashes to 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((updatetime == null) ? 0 : updatetime.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a VideoSearchListEntity never equals a plain
		// VideoListEntity, even with the same updatetime.
		if (getClass() != obj.getClass())
			return false;
		VideoListEntity other = (VideoListEntity) obj;
		// Compares the raw field, not getUpdatetime, so a null time and a stored 0 are unequal
		// even though both getters return 0.
		if (updatetime == null) {
			if (other.updatetime != null)
				return false;
		} else if (!updatetime.equals(other.updatetime))
			return false;
		return true;
	} 
	
 
}
