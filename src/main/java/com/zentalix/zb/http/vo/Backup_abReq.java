/*
 * Request for backing up address-book contacts: a source type, a client id and a list of contacts,
 * each with its phone numbers and email addresses.
 */
package com.zentalix.zb.http.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 备份通讯录请求(backup_ab)，mobiles 为手机通讯录联系人列表 */
public class Backup_abReq extends Req {
	private String source_type;
	private String clientid;
	/**
	 * Only a getter exists, so callers add to this list. It is sent as <mobiles> with one <item>
	 * per contact, and null entries are skipped.
	 */
	private List<LocalLinkInfo> mobiles = new ArrayList<LocalLinkInfo>();

	public String getSource_type() {
		return source_type;
	}

	public void setSource_type(String source_type) {
		this.source_type = source_type;
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public List<LocalLinkInfo> getMobiles() {
		return mobiles;
	}

	/** 一个手机通讯录联系人 */
	public static class LocalLinkInfo implements Serializable {
		private String recordid;
		private String name;
		private String company;
		private String job;
		/**
		 * Sent the same way, as item elements under localLinkInfoNumbers.
		 */
		private List<LocalLinkInfoNumber> localLinkInfoNumbers = new ArrayList<LocalLinkInfoNumber>();

		public String getRecordid() {
			return recordid;
		}

		public void setRecordid(String recordid) {
			this.recordid = recordid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCompany() {
			return company;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		public String getJob() {
			return job;
		}

		public void setJob(String job) {
			this.job = job;
		}

		public List<LocalLinkInfoNumber> getLocalLinkInfoNumbers() {
			return localLinkInfoNumbers;
		}
	}

	/** 联系人的一个号码或邮件地址，type: 0 其他电话，1 移动电话，3 邮件 */
	public static class LocalLinkInfoNumber implements Serializable {
		private String note;
		/**
		 * An int getter never yields null, so type is always sent, 0 included.
		 */
		private int type;
		private String value;

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
