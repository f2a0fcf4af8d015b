package com.luminous.pick;

/** Stand-in for the luminous picker's CustomGallery: one picture, by its file path. */
public class CustomGallery {
	public String sdcardPath;
}
