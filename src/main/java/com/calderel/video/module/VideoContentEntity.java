/*
 * Holds a video's detail record as plain fields with getters and setters, plus nested types for
 * its sources. A VideoContentEntity carries a list of Platform objects and, separately, a list of
 * Platformp2p objects. Each of those holds a source string, a numeric id and a list of Episode
 * entries, and each Episode holds its own list of VUrl links. The static getId turns a source
 * string into a numeric id, and both platform types call it from setPlatformIdByFrom. Setters
 * store whatever they are given without checks, and getPic derives its value on every call instead
 * of returning a stored one.
 */
package com.calderel.video.module;

import android.util.Log;

import com.calderel.video.log.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoContentEntity {

	private String catid; // 分类id
	private String showndata; // 最近更新
	private String title; // 标题
	private String keywords; // 关键字
	private String youkuurl;//优酷主页
	private String description; // 描述
	private String vpic1; // 竖图
	private String vpic2; // 横图
	private String vstate;
	private String vgenre; // 类型
	private String area; // 地区
	private String vfrom; // 视频来源
	private String vhor; // 横幅地址
	private String vnum; // 集数
	private String vdescription; // 列表描述
	private String thumb; // 缩略图
	private String vip; // 是否vip
	/**
	 * Boxed, so an unset score stays null; unboxing the result of getGrade without a null check
	 * throws.
	 */
	private Double grade; // 评分
	private String director; // 导演
	/**
	 * Kept apart from vPerformers: setting either one leaves the other unchanged.
	 */
	private String vPerformer; // 演员
	private String updatetime; // 更新时间
	private String relation; // 相关
	private String inputtime; // 输入时间
	private String groupids_view; // 分组
	private String url;// 路径
	private String listorder; // 排序
	private String allow_comment;// 评论
	private String status; // 状态
	private String readpoint; // 观看点
	private String phpcms;
	private String template;// 模板
	private String username; // 用户名
	private String[] vPerformers; // 演员数组
	private String markid;
	private String mutiltext;
	/**
	 * Has no setter; getPic overwrites it on each call, so it only ever holds the last value
	 * getPic derived.
	 */
	private String pic;
	private String vfrom2;
	private String id;
	
	/**
	 * Independent of list: setting one leaves the other untouched, and toString prints only list.
	 */
	private List<Platformp2p> listp2p;
	
	public String getVfrom2() {
		return vfrom2;
	}

	public void setVfrom2(String vfrom2) {
		this.vfrom2 = vfrom2;
	}
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getShowndata() {
		return showndata;
	}

	 
	public List<Platformp2p> getListp2p() {
		return listp2p;
	}

	public void setListp2p(List<Platformp2p> listp2p) {
		this.listp2p = listp2p;
	}

	public void setShowndata(String showndata) {
		this.showndata = showndata;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVpic1() {
		return vpic1;
	}

	public void setVpic1(String vpic1) {
		this.vpic1 = vpic1;
	}

	public String getVpic2() {
		return vpic2;
	}

	public void setVpic2(String vpic2) {
		this.vpic2 = vpic2;
	}

	public String getVgenre() {
		return vgenre;
	}

	public void setVgenre(String vgenre) {
		this.vgenre = vgenre;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getvPerformer() {
		return vPerformer;
	}

	public void setvPerformer(String vPerformer) {
		this.vPerformer = vPerformer;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getGroupids_view() {
		return groupids_view;
	}

	public void setGroupids_view(String groupids_view) {
		this.groupids_view = groupids_view;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getListorder() {
		return listorder;
	}

	public void setListorder(String listorder) {
		this.listorder = listorder;
	}

	public String getAllow_comment() {
		return allow_comment;
	}

	public void setAllow_comment(String allow_comment) {
		this.allow_comment = allow_comment;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReadpoint() {
		return readpoint;
	}

	public void setReadpoint(String readpoint) {
		this.readpoint = readpoint;
	}

	public String getPhpcms() {
		return phpcms;
	}

	public void setPhpcms(String phpcms) {
		this.phpcms = phpcms;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public Double getGrade() {
		return grade;
	}

	public void setGrade(Double grade) {
		this.grade = grade;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String[] getvPerformers() {
		return vPerformers;
	}

	public void setvPerformers(String[] vPerformers) {
		this.vPerformers = vPerformers;
	}

	public String getYoukuurl() {
		return youkuurl;
	}

	public void setYoukuurl(String youkuurl) {
		this.youkuurl = youkuurl;
	}

	public String getVstate() {
		return vstate;
	}

	public void setVstate(String vstate) {
		this.vstate = vstate;
	}

	public String getVfrom() {
		return vfrom;
	}

	public void setVfrom(String vfrom) {
		this.vfrom = vfrom;
	}

	public String getVhor() {
		return vhor;
	}

	public void setVhor(String vhor) {
		this.vhor = vhor;
	}

	public String getVnum() {
		return vnum;
	}

	public void setVnum(String vnum) {
		this.vnum = vnum;
	}

	public String getVdescription() {
		return vdescription;
	}

	public void setVdescription(String vdescription) {
		this.vdescription = vdescription;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getMarkid() {
		return markid;
	}

	public void setMarkid(String markid) {
		this.markid = markid;
	}

	public String getMutiltext() {
		return mutiltext;
	}

	public void setMutiltext(String mutiltext) {
		this.mutiltext = mutiltext;
	}

	public String getPic() {
		// Picks vhor if it has any non-blank text, else thumb, else the empty string; the trim
		// makes whitespace-only values count as missing, but the chosen value is returned
		// untrimmed. Example: vhor "  " and thumb "t.jpg" give "t.jpg"; both null give "".
		if (getVhor() != null && !getVhor().trim().equals("")) {
			pic = getVhor();
		} else if (getThumb() != null && !getThumb().trim().equals("")) {
			pic = getThumb();
		} else {
			pic = "";
		}
		return pic;
	}

	@Override
	public String toString() {
		// Includes the Platform list but leaves out vfrom2, id, pic and listp2p.
		return "VideoContentEntity [catid=" + catid + ", showndata="
				+ showndata + ", title=" + title + ", keywords=" + keywords
				+ ", youkuurl=" + youkuurl + ", description=" + description
				+ ", vpic1=" + vpic1 + ", vpic2=" + vpic2 + ", vstate="
				+ vstate + ", vgenre=" + vgenre + ", area=" + area + ", vfrom="
				+ vfrom + ", vhor=" + vhor + ", vnum=" + vnum
				+ ", vdescription=" + vdescription + ", thumb=" + thumb
				+ ", vip=" + vip + ", grade=" + grade + ", director="
				+ director + ", vPerformer=" + vPerformer + ", updatetime="
				+ updatetime + ", relation=" + relation + ", inputtime="
				+ inputtime + ", groupids_view=" + groupids_view + ", url="
				+ url + ", listorder=" + listorder + ", allow_comment="
				+ allow_comment + ", status=" + status + ", readpoint="
				+ readpoint + ", phpcms=" + phpcms + ", template=" + template
				+ ", username=" + username + ", vPerformers="
				+ Arrays.toString(vPerformers) + ", markid=" + markid
				+ ", mutiltext=" + mutiltext + ", list=" + list + "]";
	}
	
	/**
	 * Groups an episode's name, update time, download address, html text and its VUrl list;
	 * Platform and Platformp2p each hold a list of these.
	 */
	public static class Episode {
		private String name;// 名字
		private String updatetime;// 更新时间
		private String downurl;// 下载地址
		private String html;
		private List<VUrl> urls;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getUpdatetime() {
			return updatetime;
		}
		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}
		public String getDownurl() {
			return downurl;
		}
		public void setDownurl(String downurl) {
			this.downurl = downurl;
		}
		public String getHtml() {
			return html;
		}
		public void setHtml(String html) {
			this.html = html;
		}
		public List<VUrl> getUrls() {
			return urls;
		}
		public void setUrls(List<VUrl> urls) {
			this.urls = urls;
		}
		@Override
		public String toString() {
			return "Episode [name=" + name + ", updatetime=" + updatetime
					+ ", downurl=" + downurl + ", html=" + html + ", urls="
					+ urls + "]";
		}
		
	}

	/**
	 * Pairs a url with an alt string; instances sit in an Episode's urls list.
	 */
	public static class VUrl {
		private String url;
		private String alt;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getAlt() {
			return alt;
		}

		public void setAlt(String alt) {
			this.alt = alt;
		}

		@Override
		public String toString() {
			return "VUrl [url=" + url + ", alt=" + alt + "]";
		}
		
	}

	/**
	 * Same shape as Platform, except that platformId starts at 100 rather than null and there is
	 * no logger field.
	 */
	public static class Platformp2p {

		/**
		 * Stays 100 until setPlatformId or setPlatformIdByFrom replaces it.
		 */
		private Long platformId = 100L;
		private String from;
		private List<Episode> list;

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public List<Episode> getList() {
			return list;
		}

		public void setList(List<Episode> list) {
			this.list = list;
		}
		
		public Long getPlatformId() {
			return platformId;
		}

		public void setPlatformId(Long platformId) {
			this.platformId = platformId;
		}
		/**
		 * Derives the id from the argument through getId but does not store that argument in from,
		 * so call setFrom separately if both should match. A null argument throws
		 * NullPointerException inside getId.
		 */
		public void setPlatformIdByFrom(String from){
			long id = getId(from);
			this.platformId = id; 
			Log.d("XXX", "this.platformId  = " +this.platformId);
		}
		@Override
		public String toString() {
			return "Platform [platformId=" + platformId + ", from=" + from
					+ ", list=" + list + "]";
		}
		
		private static Map<String,Long> collections = new HashMap<String,Long>();
	}
	/**
	 * Holds a source string, its Episode list and a numeric id; platformId is null until a setter
	 * runs, so getPlatformId can return null.
	 */
	public static class Platform {
		private Logger logger = new Logger("VideoContentEntity");
		private Long platformId ;
		private String from;
		private List<Episode> list;

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public List<Episode> getList() {
			return list;
		}

		public void setList(List<Episode> list) {
			this.list = list;
		}
		
		public Long getPlatformId() {
			return platformId;
		}

		public void setPlatformId(Long platformId) {
			this.platformId = platformId;
		}
		/**
		 * Works as in Platformp2p: passing "ab" stores 195, and from is left unchanged.
		 */
		public void setPlatformIdByFrom(String from){
			long id = getId(from);
			this.platformId = id; 
			Log.d("XXX", "this.platformId  = " +this.platformId);
		}
		@Override
		public String toString() {
			return "Platform [platformId=" + platformId + ", from=" + from
					+ ", list=" + list + "]";
		}
		
	}
	
	/**
	 * The Platform list that toString prints; it stays null until setList is called.
	 */
	private List<Platform> list;

	public List<Platform> getList() {
		return list;
	}

	public void setList(List<Platform> list) {
		this.list = list;
	}
	
	// 字节之和的绝对值作为平台id
	public static final  long getId(String scr){
		// Uses the platform default charset, so ids for non-ASCII text depend on it. Java bytes
		// are signed, and non-ASCII characters encode to bytes from -128 to -1, which pull the sum
		// down. Strings with the same byte total share an id: "ab" and "ba" both give 97+98 = 195.
		// An empty string gives 0, and null throws NullPointerException.
		byte[] b = scr.getBytes();
		int len = b.length;
		long allSum = 0;
		
		for (int i = 0; i < len; i++) {
			allSum+=b[i];
		}
		// Keeps the result non-negative when negative bytes outweigh the rest: bytes -20 and -30
		// sum to -50 and return 50.
		return Math.abs(allSum);
		
	}
}
