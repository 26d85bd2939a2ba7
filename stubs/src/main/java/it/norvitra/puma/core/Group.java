/*
 * Stand-in for the PUMA user store library (it.norvitra.puma.core), which is not shipped with
 * this project: a group of users (table t_group), with free attributes such as groupdomain.
 */
package it.norvitra.puma.core;

public class Group extends PumaEntity {

	private static final long serialVersionUID = 1L;
}
