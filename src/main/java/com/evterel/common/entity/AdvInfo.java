/*
 * One banner entry from getAdvs; it declares no fields.
 */
package com.evterel.common.entity;

public class AdvInfo {
}
