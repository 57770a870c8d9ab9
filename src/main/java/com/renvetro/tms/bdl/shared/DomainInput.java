package com.renvetro.tms.bdl.shared;

/**
 * A domain tree whose elements carry test values (DomainElement.getValue), used to generate a
 * document from a template.
 */
public class DomainInput extends DomainDefinition
{
	private static final long serialVersionUID = 1L;

	public DomainInput()
	{
	}
}
