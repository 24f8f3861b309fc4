/*
 * Declares an empty final class with no fields or methods.
 */
package com.tencent.assistant.model;

public final class Placeholder {

}
