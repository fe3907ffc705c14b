/*
 * Carries the version information returned by an update check, with every value held as a string.
 * CheckVersionUtils parses edition_num as an integer to compare with the installed version code,
 * and treats is_compel_update equal to "1" as a forced update. It shows update_content in the
 * update dialog and downloads the package from address.
 */
package com.albetia.publicmove.utils.version;

public class CheckVersionModel {
	//版本号
	private String edition_num;
	//apk名称
	private String edition_name;
	//是否强制升级
	private String is_compel_update;
	//升级内容
	private String update_content;
	//升级时间
	private String update_time;
	//下载地址
	private String address;
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getIs_compel_update() {
		return is_compel_update;
	}
	public void setIs_compel_update(String is_compel_update) {
		this.is_compel_update = is_compel_update;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getUpdate_content() {
		return update_content;
	}
	public void setUpdate_content(String update_content) {
		this.update_content = update_content;
	}
	public String getEdition_num() {
		return edition_num;
	}
	public void setEdition_num(String edition_num) {
		this.edition_num = edition_num;
	}
	public String getEdition_name() {
		return edition_name;
	}
	public void setEdition_name(String edition_name) {
		this.edition_name = edition_name;
	}
}
