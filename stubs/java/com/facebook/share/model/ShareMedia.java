// Stand-in for the Facebook share SDK's ShareMedia: the base of a photo or video in a media share.
package com.facebook.share.model;

public abstract class ShareMedia {
}
