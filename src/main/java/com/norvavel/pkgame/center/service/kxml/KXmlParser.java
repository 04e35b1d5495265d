package com.norvavel.pkgame.center.service.kxml;

/**
 * kXML2's pull parser under the project's XmlPullParser type.
 */
public class KXmlParser extends org.kxml2.io.KXmlParser implements XmlPullParser {
}
