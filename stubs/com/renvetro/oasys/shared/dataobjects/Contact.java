// Stand-in for the confirmation platform's counterparty contact data object (Contact).
package com.renvetro.oasys.shared.dataobjects;

import java.io.Serializable;

public class Contact implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public String fax;
	public String phone;
	public String email;
	public String address1;
	public String address2;
	public String address3;
	public String city;
	public String state;
	public String zip;
	public String country;
}
