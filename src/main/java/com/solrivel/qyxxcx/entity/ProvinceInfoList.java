package com.solrivel.qyxxcx.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The provinces offered by the dishonest-debtor search: an "all provinces" entry first, then
 * every province and municipality of CodeInfoList in its order (CodeInfoList's 热门城市 entry is
 * left out). provinceStrList[i] is the label of provinceList[i].
 */
public class ProvinceInfoList {
	private static ProvinceInfoList mInstance = new ProvinceInfoList();

	public static ProvinceInfoList getInstance() {
		return mInstance;
	}

	public ProvinceInfoNameAndCode[] provinceList;
	public String[] provinceStrList;

	private ProvinceInfoList() {
		// CodeInfoList entry 0 is the "no region" choice (code ALL_PROVINCE) and entry 1 the hot
		// cities; the provinces follow.
		CodeInfoList.ProvinceInfo[] codeList = CodeInfoList.getInstance().codeList;
		provinceList = new ProvinceInfoNameAndCode[codeList.length - 1];
		provinceList[0] = new ProvinceInfoNameAndCode(codeList[0].name, codeList[0].code);
		for (int i = 2; i < codeList.length; i++) {
			provinceList[i - 1] = new ProvinceInfoNameAndCode(codeList[i].name, codeList[i].code);
		}
		provinceStrList = new String[provinceList.length];
		for (int i = 0; i < provinceList.length; i++) {
			provinceStrList[i] = provinceList[i].name;
		}
	}

	/**
	 * A province's name and letter code (such as JS), or the "all provinces" entry. It travels in
	 * Intents, so a copy is matched to the list by equals.
	 */
	public static class ProvinceInfoNameAndCode implements Serializable {
		private static final long serialVersionUID = 1L;

		public String name;
		public String code;

		public ProvinceInfoNameAndCode(String name, String code) {
			this.name = name;
			this.code = code;
		}

		/**
		 * True for the "all provinces" entry, whose code is not sent to the server.
		 */
		public boolean isAllProvince() {
			return TextUtils.equals(code, CodeInfoList.ProvinceInfo.ALL_PROVINCE_AREA_CODE);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof ProvinceInfoNameAndCode
					&& TextUtils.equals(name, ((ProvinceInfoNameAndCode) o).name)
					&& TextUtils.equals(code, ((ProvinceInfoNameAndCode) o).code);
		}

		@Override
		public int hashCode() {
			return (name == null ? 0 : name.hashCode()) * 31 + (code == null ? 0 : code.hashCode());
		}
	}
}
