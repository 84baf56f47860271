/*
 * Plain holder for a keyboard callback, with a width, a height and a result, all stored as
 * strings.
 */
package com.cynovia.appshell.bean;

//键盘的回调实体类
public class InputMethod {
	/**
	 * The sizes are strings, so callers must parse them before doing any arithmetic.
	 */
	private String boardWidth;
	private String resule;
	private String boardHeight;
	public String getResule() {
		return resule;
	}
	public void setResule(String resule) {
		this.resule = resule;
	}
	public String getBoardWidth() {
		return boardWidth;
	}
	public void setBoardWidth(String boardWidth) {
		this.boardWidth = boardWidth;
	}
	public String getBoardHeight() {
		return boardHeight;
	}
	public void setBoardHeight(String boardHeight) {
		this.boardHeight = boardHeight;
	}

}
