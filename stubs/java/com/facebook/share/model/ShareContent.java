// Stand-in for the Facebook share SDK's ShareContent: the base of every content that ShareDialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
}
