/*
 * Stand-in for the permission identifiers of a vendor's Java VM, which no registry serves: only
 * the value that VMTFile asks for.
 */
package com.ms.security;

public class PermissionID {
	public static final PermissionID NETIO = new PermissionID();
}
