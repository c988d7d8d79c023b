package com.obvorio.frame;

/**
 * 保存当前平台事件的实现.
 */
public class PlatFormEventManager {

	private static PlatFormEventManager instance;
	private PlatFormEvent platFormEvent;
	public static PlatFormEventManager getInstance(){
		if(instance==null){
			instance = new PlatFormEventManager();
		}
		return instance;
	}
	private PlatFormEventManager(){
		
	}
	
	/**
	 * Replaces any earlier implementation. getPlatFormEvent returns null until this has been
	 * called.
	 */
	public static void init(PlatFormEvent ef) {
		
		getInstance().setPlatFormEvent(ef);
	}

	private void setPlatFormEvent(PlatFormEvent ef) {
		this.platFormEvent = ef;
	}
	
	public PlatFormEvent getPlatFormEvent(){
		return this.platFormEvent;
	}
}
