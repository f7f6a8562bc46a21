/*
 * Plain bean for one traffic-violation record; every field is an unparsed String, set and read
 * through its own getter and setter.
 */
package com.quavelix.data;

/**
 * 一条违章记录
 */
public class WeiZhang {

	private String hpzl;//号牌种类
	private String hphm;//号牌号码
	/**
	 * Date and time are kept in separate Strings exactly as given; nothing here parses, combines
	 * or checks them.
	 */
	private String wfrq;//违法日期
	private String wfsj;//违法时间
	private String cfzt;//处罚状态
	private String djh;//档案号
	private String wfdd;//违法地点
	private String wfxw;//违法行为

	public String getHpzl() {
		return hpzl;
	}
	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}
	public String getHphm() {
		return hphm;
	}
	public void setHphm(String hphm) {
		this.hphm = hphm;
	}
	public String getWfrq() {
		return wfrq;
	}
	public void setWfrq(String wfrq) {
		this.wfrq = wfrq;
	}
	public String getWfsj() {
		return wfsj;
	}
	public void setWfsj(String wfsj) {
		this.wfsj = wfsj;
	}
	public String getCfzt() {
		return cfzt;
	}
	public void setCfzt(String cfzt) {
		this.cfzt = cfzt;
	}
	public String getDjh() {
		return djh;
	}
	public void setDjh(String djh) {
		this.djh = djh;
	}
	public String getWfdd() {
		return wfdd;
	}
	public void setWfdd(String wfdd) {
		this.wfdd = wfdd;
	}
	public String getWfxw() {
		return wfxw;
	}
	public void setWfxw(String wfxw) {
		this.wfxw = wfxw;
	}
}
