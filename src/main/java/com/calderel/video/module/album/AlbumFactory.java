/*
 * Single shared factory that makes empty albums and sets their kind number from the AlbumType
 * enum.
 */
package com.calderel.video.module.album;

public class AlbumFactory {

	private static final AlbumFactory instance = new AlbumFactory();

	public enum AlbumType {
		BIG_SERVER, SMALL_SERVER
	}

	public static AlbumFactory getInstance() {
		return instance;
	}

	/** An empty album of the kind: 2 for a big site, 1 for a small one. */
	public Album createAlbum(AlbumType type) {
		Album album = new Album();
		album.setType(type == AlbumType.BIG_SERVER ? 2 : 1);
		return album;
	}
}
