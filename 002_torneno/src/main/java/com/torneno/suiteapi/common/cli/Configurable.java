package com.torneno.suiteapi.common.cli;

import java.util.List;

/** A Command Line Interface configurable object.  This class uses 
 *  boolean flags, and options with arguments.
 *  For example,
 *        A -B Boolean flag short syntax
 *       -A -B Boolean flag
 *        A -Bopt B and also assign opt
 *       -AB Multiple Boolean flags
 *       -A opt Option with argument and short syntax
 *       -Aopt Option with argument and short syntax
 *       --A opt Option with argument and long syntax
 *       --A=opt Option with argument and long syntax
 *    
 */

public interface Configurable {

    /**
     * Returns the options this object accepts; Option.execute matches command-line words against
     * their long and short names and runs the matching Execute callbacks.
     */
    public List<Option> getOptions();
    
    /**
     * Called after option parsing, once the Execute callbacks have stored their values.
     */
    public Object configure() throws Exception;
    
}
