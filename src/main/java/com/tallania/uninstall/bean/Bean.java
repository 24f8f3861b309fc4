/*
 * Serializable root for the bean classes; it declares no fields, only its version id.
 */
package com.tallania.uninstall.bean;

import java.io.Serializable;

/**
 * 实体类的基类
 */
public class Bean implements Serializable {

	private static final long serialVersionUID = 1L;

}
