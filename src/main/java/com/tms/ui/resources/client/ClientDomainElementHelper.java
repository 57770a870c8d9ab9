/*
 * Picks the icon shown for a field type from the image bundle held by TMSResourceCache. The two
 * overloads hold the same case table: one reads the type from a DomainElement and the other takes
 * the enum directly. A change to one table must be copied to the other, or the same type would
 * show different icons depending on which overload a caller uses.
 */
package com.tms.ui.resources.client;

import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.google.gwt.resources.client.ImageResource;

public class ClientDomainElementHelper
{

  /**
   * Reads the type from the element and then maps it as the enum overload does. A null definition
   * fails at getType(), and a null type fails at the switch, both with NullPointerException.
   */
  public static ImageResource getImageForDomainElement(final DomainElement definition)
  {
    switch (definition.getType()) {
      case NUMBER:
        return TMSResourceCache.getImagesBundle().fieldNumeric();
      case STRING:
        return TMSResourceCache.getImagesBundle().fieldText();
      case DATE:
        return TMSResourceCache.getImagesBundle().fieldDate();
      case BOOLEAN:
        return TMSResourceCache.getImagesBundle().fieldBoolean();
      case TEMPLATE:
        return TMSResourceCache.getImagesBundle().templateWord();
      case CONTEXT:
        return TMSResourceCache.getImagesBundle().businessDefinitionLanguage();
      // Any type without its own case falls back to the generic template icon.
      default:
        return TMSResourceCache.getImagesBundle().template();
    }
  }
  
  
  /**
   * Serves callers that hold only the enum. A null type throws NullPointerException, because a
   * Java switch on an enum dereferences it.
   */
  public static ImageResource getImageForDomainElement(final FieldTypeEnumeration type)
  {
    switch (type) {
      case NUMBER:
        return TMSResourceCache.getImagesBundle().fieldNumeric();
      case STRING:
        return TMSResourceCache.getImagesBundle().fieldText();
      case DATE:
        return TMSResourceCache.getImagesBundle().fieldDate();
      case BOOLEAN:
        return TMSResourceCache.getImagesBundle().fieldBoolean();
      case TEMPLATE:
        return TMSResourceCache.getImagesBundle().templateWord();
      case CONTEXT:
        return TMSResourceCache.getImagesBundle().businessDefinitionLanguage();
      default:
        return TMSResourceCache.getImagesBundle().template();
    }
  }
}
