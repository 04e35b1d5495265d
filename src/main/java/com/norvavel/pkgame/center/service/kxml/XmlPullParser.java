package com.norvavel.pkgame.center.service.kxml;

/**
 * The project's name for the XML pull API of org.xmlpull.v1, served by kXML2.
 */
public interface XmlPullParser extends org.xmlpull.v1.XmlPullParser {
}
