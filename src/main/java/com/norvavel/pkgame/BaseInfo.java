package com.norvavel.pkgame;

import java.io.Serializable;

/**
 * Base of the feed's records, so they can travel between screens as Intent extras.
 */
public class BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
