/*
 * Wraps a package list response as a code, a description and a list of PackageMessageItem entries,
 * with getters, setters and a toString for logging.
 */
package com.evrovan.oschinese.bean;

import java.io.Serializable;
import java.util.List;

public class PackageMessage implements Serializable {
	private String code;
	/** 执行描述 */
	private String description;
	/**
	 * Serializing works only if the list set here is a serializable implementation such as
	 * ArrayList.
	 */
	private List<PackageMessageItem> package_list;

	public PackageMessage() {
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public List<PackageMessageItem> getPackage_list() {
		return package_list;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPackage_list(List<PackageMessageItem> package_list) {
		this.package_list = package_list;
	}

	@Override
	public String toString() {
		return "PackageMessage{" +
				"code='" + code + '\'' +
				", description='" + description + '\'' +
				", package_list=" + package_list +
				'}';
	}
}
