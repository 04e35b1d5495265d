package com.eltara.golemon;

/**
 * What the engine's function calls reach: AndroidDelegate.coco2dxCallFunc hands each index on.
 */
public interface IFBDelegate {
	public void postHandlerMsg(int funcIndex);
}
