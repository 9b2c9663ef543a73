package com.dalvilia.mcm.module;

/**
 * Told by a protection module whenever what it watches changes: type is the module's protection
 * type, detected whether its USB, network or capture is now present.
 */
public interface ModuleListener {

	void noticeProtect(int type, boolean detected);
}
