/*
 * Holds process-wide download state: a list of items being downloaded, a list of finished ones,
 * and one current item. Callers get the single instance through getInstance. The getters return
 * the live lists rather than copies, so a caller's changes alter the shared state, and a caller
 * reading on another thread copies first, as UpdateUiReceiver does.
 */
package com.qy.guessyoulike.download;

import com.qy.guessyoulike.bean.BaseItem;

import java.util.ArrayList;
import java.util.List;

public class UpdateViewHolder {

	private static UpdateViewHolder updateViewHolder;

	private List<BaseItem> resolves = new ArrayList<BaseItem>();
	private List<BaseItem> resolvesDed = new ArrayList<BaseItem>();
	private BaseItem resolve;

	public static UpdateViewHolder getInstance() {
		if (updateViewHolder == null) {
			synchronized (UpdateViewHolder.class) {
				if (updateViewHolder == null) {
					updateViewHolder = new UpdateViewHolder();
				}
			}
		}
		return updateViewHolder;
	}

	public void setDownLoad(BaseItem resolve){
		resolves.add(resolve);
	}
	public List<BaseItem> getDownLoad(){
		return resolves;
	}
	/**
	 * List.remove(Object) matches by equals and drops only the first equal element; a missing item
	 * leaves the list unchanged.
	 */
	public void removeDownLoad(BaseItem resolve){
		resolves.remove(resolve);
	}
	
	public void setDownLoaded(BaseItem resolve){
		resolvesDed.add(resolve);
	}
	public List<BaseItem> getDownLoaded(){
		return resolvesDed;
	}
	public void removeDownLoaded(BaseItem resolve){
		resolvesDed.remove(resolve);
	}
	
	public void setResolve(BaseItem resolve){
		this.resolve = resolve;
	}
	/**
	 * After this, getResolve returns null until setResolve is called again.
	 */
	public void clearResolve(){
		resolve = null;
	}
	public BaseItem getResolve(){
		return resolve;
	}

	
	
}
