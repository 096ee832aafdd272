package com.evrotia.go.music.flash;

public interface FlashControl {

	/**
	 * 开关闪光灯
	 * @param torch
	 */
	void setTorch(boolean torch);
	
	/**
	 * 释放
	 */
	void release();
}
