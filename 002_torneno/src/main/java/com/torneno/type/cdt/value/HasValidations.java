package com.torneno.type.cdt.value;

import java.util.List;

/**
 * Interface for objects that carry validation messages
 */
public interface HasValidations {
   /**
    * Checks for validation messages on any object that implements this interface.
    * @return <code>true</code> if this object has no validations
    * @return <code>false</code> if this object has any validations
    */
   boolean isValid();

   /**
    * Gets the validation messages for any object that implements this interface and the validation messages for all objects that it recursively uses.
    * @return the validation messages for this object (implicitly via an embedding objects) or an empty list.
    */
   List<ValidationMessage> getValidations();
}
