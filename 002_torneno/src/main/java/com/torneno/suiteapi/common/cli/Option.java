package com.torneno.suiteapi.common.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A single command-line option with a one-character short name, a long name and an argument style;
 * the static execute method parses argv against a list of these.
 */
public class Option {

    private static final char SHORT_OPTION = '-';
    private static final String LONG_OPTION = "--";
    private static final String LONG_OPTION_ALT = "/";
    private static final char OPTION_ARGUMENT = '=';
    
    private char shortOption;
    private String shortOptionString;
    private String longOption;
    private Arguments arguments;    
    private String description;
    private Execute execute;
    private String argumentName;
    private boolean required;
    private boolean found;
    
    /** The Arguments flag specifies the options argument style.
     * <ul>
     * <li>NONE - No arguments allowed; this is a Boolean, or flag value</li>
     * <li>REQUIRED - Argument required immediately follows the option.  
     *     This syntax is mandatory when specifying the short option</li>
     * <li>OPTIONAL - Argument is optional in the usage line; when
     *     present it is parsed like REQUIRED</li>
     * </ul>
     */
    public enum Arguments {
        NONE,
        REQUIRED,
        OPTIONAL
    };
    
    /** Define a command line option
     * 
     * @param shortOption The 1 character short option value, 
     *        can be referenced as -m
     * @param longOption The long options, referenced to as --username
     *        or /username
     * @param argumentRequired Is this a required argument.
     *        Note that in Configurable implementations,
     *        required options result in a prompt 
     *        (if an output stream is passed to execute)
     * @param description Description of option
     * @param arguments Arguments for this command:
     * <ul>
     * <li>NONE - No arguments allowed; this is a Boolean, or flag value</li>
     * <li>REQUIRED - Argument required immediately follows the option.  
     *     This syntax is mandatory when specifying the short option</li>
     * <li>OPTIONAL - Argument is optional in the usage line; when
     *     present it is parsed like REQUIRED</li>
     * </ul>
     * @param argumentName Argument name, just a short key
     * @param execute Implementation of what to do when option present
     */
    public Option(
            char shortOption, 
            String longOption, 
            boolean argumentRequired,
            String description,
            Arguments arguments,
            String argumentName,
            Execute execute) {
        this.shortOption = shortOption;
        shortOptionString = new String(new char[] {shortOption});
        this.longOption = longOption;
        this.required = argumentRequired;
        this.description = description;
        this.arguments = arguments;
        this.argumentName = argumentName;
        // NONE options must have no argument name, and the other styles need a non-empty one,
        // because the help text prints it in the usage and Syntax lines.
        if (arguments == Arguments.NONE) {
            if (argumentName!=null)
                throw new IllegalArgumentException("Cannot set argument description when Arguments.NONE");
        } else {
            if (argumentName==null || argumentName.length()==0)
                throw new IllegalArgumentException("Cannot set argument description to null when arguments not Arguments.NONE");
        }
        this.execute = execute;
    }
    
    private List<String> execute(
            String parameter, 
            String program, 
            String[] original, 
            List<Option> options, 
            PrintStream out) {
        // Marks the option as seen so the required-option pass at the end of parsing does not
        // prompt for it again.
        found = true;
        List<String> result = execute.execute(parameter, program, original, options, out);
        return result;
    }
    
    private boolean isFound() {
        return found;
    }
    
    private boolean isRequired() {
        return required;
    }
    
    /** Implement this class to define what needs to
     * be done when an option is found.<br>
     * </br>
     * When an option is found, every set method is called and then
     * every parse method; the lists returned by the parse methods are
     * collected as unparsed arguments.
     * Override the methods needed in any Option.Execute definition to perform the parse 
     */
    public abstract static class Execute {
        
        public void set() {}
        
        public void set(String parameter) {}
        
        public void set(String program, String[] original, List<Option> options) {}        
        
        public void set(String parameter, String program, String[] original, List<Option> options) {}        
        
        public List<String> parse(String parameter) {
            return new ArrayList<String>();
        }
        
        public List<String> parse(String program, String[] original, List<Option> options) {
            return new ArrayList<String>();
        }
        
        public List<String> parse(String parameter, String program, String[] original, List<Option> options, PrintStream out) {
            return new ArrayList<String>();
        }
        
        /**
         * Every set overload runs before any parse overload, and the lists from the three parse
         * calls are joined in that order into the unparsed result.
         */
        public List<String> execute(String parameter, String program, String[] original, List<Option> options, PrintStream out) {
            List<String> unparsed = new ArrayList<String>();
            set();
            set(parameter);
            set(program, original, options);
            set(parameter, program, original, options);
            unparsed.addAll(parse(parameter));
            unparsed.addAll(parse(program, original, options));
            unparsed.addAll(parse(parameter, program, original, options, out));
            return unparsed;
        }
    }
    
    /**
     * Target width of the help table; the description column is narrowed first so that a line
     * stays within this width.
     */
    private static int MAX_COMMAND_LINE = 79;
    
    public static class TerminateOptionsException extends RuntimeException {
        private static final long serialVersionUID = 6123520382559347240L;

        public TerminateOptionsException() {
            super("Options Terminated");
        }
    }
    
    private static class Help extends Execute {
    
        private PrintStream out;
        
        public Help(PrintStream out) {
            this.out = out;
        }
        
        /**
         * Prints the usage line and the option table, then throws TerminateOptionsException, so
         * parsing stops and no later option runs.
         */
        @Override
        public void set(String program, String[] original, List<Option> options) {
            StringBuilder sb = new StringBuilder();
            sb.append(program);
            for (Option option : options) {
                sb.append(' ');
                if (!option.isRequired())
                    sb.append('[');
                sb.append(SHORT_OPTION);
                sb.append(option.shortOption);
                if (option.arguments != Arguments.NONE) {
                    // OPTIONAL arguments are printed right after the flag, as in -Aopt, and
                    // REQUIRED ones after a space.
                    if (option.arguments == Arguments.OPTIONAL) {
                        sb.append(option.argumentName);
                    } else if (option.arguments == Arguments.REQUIRED) {
                        sb.append(' ');
                        sb.append(option.argumentName);
                    }
                }
                if (!option.isRequired())
                    sb.append(']');
            }
            out.println(sb.toString());
            out.println("");
            int maxLengthOption = 0;
            int maxLengthDescription = 0;
            for (Option option : options) {
                if (option.longOption!=null)
                    maxLengthOption = Math.max(option.longOption.length(), maxLengthOption);
                if (option.description!=null)
                    maxLengthDescription = Math.max(option.description.length(), maxLengthDescription);
            }
            // The 10 covers the "  -x or --" prefix and the 2 the gap before the description. For
            // example, long names up to 8 and descriptions up to 70 give 90, so the description
            // column shrinks to 59.
            int total = 10 + maxLengthOption + 2 + maxLengthDescription;
            if (total>MAX_COMMAND_LINE) {
                maxLengthDescription = maxLengthDescription - (total - MAX_COMMAND_LINE);
                total = MAX_COMMAND_LINE;
                // If trimming the description leaves a negative width, the shortfall comes out of
                // the option column instead, and neither column goes below zero.
                if (maxLengthDescription < 0) {
                    maxLengthOption = maxLengthOption + maxLengthDescription;
                    maxLengthDescription = 0;
                    if (maxLengthOption < 0) 
                        maxLengthOption = 0;
                }
            }
            
            for (Option option : options) {
                sb.setLength(0);
                sb.append("  ");
                sb.append(SHORT_OPTION);
                sb.append(option.shortOption);
                sb.append(" or ");
                sb.append(LONG_OPTION);
                sb.append(option.longOption);
                // A null longOption fails here, even though the width pass above skips it.
                int length = option.longOption.length();
                int pad = maxLengthOption - length;
                // Long descriptions always wrap in chunks of at least 10 characters, even when the
                // 79-column limit would leave less room.
                if (maxLengthDescription<10)
                    maxLengthDescription = 10;
                String description = option.description;
                if (description==null) description = "unknown";
                while (description.length()>0) {
                    sb.append(pad(pad));
                    // After the first line, pad becomes the width of the text printed so far, so
                    // continuation lines and the Syntax line line up under the description column.
                    pad = sb.length();
                    sb.append("  ");
                    String lineOfDescription = description;
                    if (lineOfDescription.length()>maxLengthDescription) {
                        // Wrapping cuts at a fixed character count, not at word boundaries, and
                        // only the printed piece is trimmed.
                        lineOfDescription = lineOfDescription.substring(0, maxLengthDescription).trim();
                        description = description.substring(maxLengthDescription);
                    } else {
                        description = "";
                    }
                    sb.append(lineOfDescription);
                    out.println(sb.toString());
                    sb.setLength(0);
                }
                
                if (option.arguments != Arguments.NONE) {
                    String required = option.isRequired() ? " (REQUIRED)" : "";
                    out.println(pad(2 + pad) + "Syntax: " + 
                            LONG_OPTION + option.longOption + " " + option.argumentName + required);
                    out.println("");
                } else {
                    if (option.isRequired())
                        out.println(pad(pad) + "  REQUIRED");
                }
            }
            out.println("");
            throw new TerminateOptionsException();   // stops option processing once help is shown
        }
    }
    
    private static String pad(int pad) {
        if (pad > 0) {
            char[] padding = new char[pad];
            for (int i = 0; i < pad; i++) {
                padding[i] = ' ';
            }
            return new String(padding);
        } else {
            return "";
        }
    }
    
    /**
     * Configure the standard options:
     * <ul>
     * <li>--help or -? Help on configuration</li>
     * </ul>
     * @param program Program name shown in the help
     * @param out PrintStream the help is written to
     * @return List containing the standard options
     */
    public static List<Option> getStandardOptions(final String program, final PrintStream out) {
        // The '?' short name makes -? work as well as --help or /help.
        List<Option> options = new ArrayList<Option>();
        options.add(new Option('?', "help", false, "Help for " + program, Arguments.NONE, null, new Help(out)));
        return options;
    }
        
    /** Execute options found in the array of original and option list.
     * 
     * @param program Program name (argv[0])
     * @param original Original command line (argv)
     * @param options List of options to execute
     * @param out PrintStream place to place output
     * @return List of unparsed options
     * @throws IllegalArgumentException Thrown if a required parameter is missing
     *         and out==null, so it cannot be prompted for.
     */
    public static List<String> execute(final String program, String[] original, final List<Option> options, final PrintStream out) throws IllegalArgumentException {
        List<String> unparsed = new ArrayList<String>();
        boolean bareFirst = false;
        if (original!=null) {
            int i = 0;
            while (i<original.length) {
                // A bare "--" ends option parsing; everything after it goes to the unparsed list
                // as it is, and original is cut down to the words before it.
                if (LONG_OPTION.equals(original[i])) {
                    String[] argv = new String[i];
                    System.arraycopy(original, 0, argv, 0, i);
                    for (int j=i+1; j<original.length; ++j)
                        unparsed.add(original[j]);
                    original = argv;
                    break;
                } else ++i;
            }
            // A first word without a leading '-' or '/' gets "--" put in front, so it is tried as a
            // long option; if it matches none it is given back as it was. This changes the
            // caller's array in place.
            if (original.length>0 && !original[0].startsWith(SHORT_OPTION + "") && !original[0].startsWith(LONG_OPTION_ALT)) {
                original[0] = LONG_OPTION + original[0];
                bareFirst = true;
            }
        }
        String option = null;
        Option parsed = null;
        if (original!=null) {
            for (int i = 0; i < original.length; ++i) {
                // Null words are turned into empty strings in the caller's array so the startsWith
                // checks cannot throw.
                if (original[i]==null) original[i] = "";
                if (original[i].startsWith(LONG_OPTION) || original[i].startsWith(LONG_OPTION_ALT)) {
                    if (original[i].startsWith(LONG_OPTION))
                        option = original[i].substring(LONG_OPTION.length());
                    else
                        option = original[i].substring(LONG_OPTION_ALT.length());
                    String parameter = null;
                    // With --name=value the value comes after '='; otherwise the next word is
                    // taken as a possible value, and i is moved past it only if the matched option
                    // accepts an argument.
                    int equals = option.indexOf(OPTION_ARGUMENT);
                    if (equals>=0) {
                        parameter = option.substring(equals+1);
                        option = option.substring(0, equals);
                    } else {
                        if (i<original.length-1) {
                            parameter = original[i+1];
                        }
                    }
                    parsed = null;
                    int bestLength = 0;   // want the longest matched parameter if not
                                          // exact match to maximize flexibility
                    for (Option o : options) {
                        // A prefix of a long name is accepted, and among the matches the longest
                        // long name wins. For example, --us matches "user". Options that take an
                        // argument match only when a value is available, and NONE options match
                        // only when no '=' was given.
                        if (o.longOption.startsWith(option) && o.longOption.length() > bestLength) {
                            if (o.arguments != Arguments.NONE) {
                                // verify a parameter is present, otherwise non-match
                                if (parameter != null) {
                                    bestLength = o.longOption.length();
                                    parsed = o;
                                }
                            } else if (o.arguments == Arguments.NONE && equals<0){
                                bestLength = o.longOption.length();
                                parsed = o;
                            }
                        }
                    }
                    if (parsed!=null) {
                        if (parsed.arguments == Arguments.NONE) {
                            parameter = null;
                        }
                        if (parsed.arguments != Arguments.NONE && equals<0)
                            ++i;
                        unparsed.addAll(parsed.execute(parameter, program, original, options, out));
                    } else {
                        unparsed.add(bareFirst && i == 0 ? original[i].substring(LONG_OPTION.length()) : original[i]);
                    }
                } else if (original[i].startsWith(SHORT_OPTION + "")) {
                    option = original[i].substring(1);
                    String parameter = null;
                    parsed = null;
                    // A single dash followed by a full long name, as in -user bob, is tried first.
                    // Here the value is accepted only if the next word does not start with '-'.
                    for (Option o : options) {
                        if (o.longOption.equals(option)) {
                            if (o.arguments != Arguments.NONE) {
                                // verify a parameter is present, otherwise non-match
                                if (i<original.length-1 && !original[i+1].startsWith(SHORT_OPTION + "")) {
                                    parsed = o;
                                    parameter = original[i+1];
                                }
                            } else if (o.arguments == Arguments.NONE){
                                parsed = o;
                                parameter = null;
                            }
                        }
                    }
                    // Otherwise the first character is the short option. Any characters after it
                    // are an attached value, as in -ubob; if there are none, the next word is
                    // used.
                    if (parsed==null) {
                        if (option.length()>1) {
                            parameter = option.substring(1);
                            option = option.substring(0, 1);
                        } else {
                            if (i<original.length-1) {
                                parameter = original[i+1];
                            }
                        }
                        for (Option o : options) {
                            if (o.shortOptionString.equals(option)) {
                                if (o.arguments != Arguments.NONE) {
                                    // verify a parameter is present, otherwise non-match
                                    if (parameter != null) {
                                        parsed = o;
                                    }
                                } else if (o.arguments == Arguments.NONE){
                                    parsed = o;
                                    parameter = null;
                                }
                            }
                        }
                    }
                    if (parsed!=null) {
                        if (parsed.arguments == Arguments.NONE) {
                            parameter = null;
                        }
                        // The next word is skipped only when the value was not attached to the
                        // flag, that is when the word is just "-x" or a full long name.
                        if (parsed.arguments != Arguments.NONE && parameter!=null &&
                                (original[i].length()<=2 || option.length()>1))
                            ++i;
                        List<String> unparsedOptions = null;
                        unparsedOptions = parsed.execute(parameter, program, original, options, out);
                        if (unparsedOptions!=null)
                            unparsed.addAll(unparsedOptions);
                        // When the first flag takes no argument, the other characters in a word
                        // like -abc are run as further NONE flags. Characters that match no flag
                        // only produce a warning and are not added to unparsed.
                        if (parameter==null && option.length()<=1) {
                            option = original[i];  // Boolean flags
                            if (option.length()>2) {
                                String o = option.substring(2);
                                for (int j = 0; j < o.length(); ++j) {
                                    option = String.valueOf(o.charAt(j));
                                    parsed = null;
                                    for (Option po : options) {
                                        if (po.shortOptionString.equals(option)) {
                                            if (po.arguments == Arguments.NONE) {
                                                parsed = po;
                                            }
                                        }
                                    }
                                    if (parsed!=null) {
                                        unparsed.addAll(parsed.execute(parameter, program, original, options, out));
                                    } else {
                                        if (out != null)
                                            out.println("WARNING: Invalid option -" + option);
                                    }
                                }
                            }
                        }
                    } else {
                        unparsed.add(original[i]);
                    }
                } else if (parsed!=null && parsed.arguments != Arguments.NONE) {
                    parsed.execute(original[i], program, original, options, out);
                } else {
                    unparsed.add(original[i]);
                }
            }
        }
        
        // Execute any leftover options that were required
        BufferedReader in = null;       // only create if queried
        String input = null;
        for (Option o : options) {
            // Required options that were not seen are prompted for on System.in when out is given.
            // End of input or a read error is passed on as an empty string; with no out, parsing
            // fails instead.
            if (o.isRequired() && !o.isFound()) {
                if (out!=null) {
                    out.print(o.argumentName + " (" + o.description + "): ");
                    input = null;
                    if (in==null) {
                        in = new BufferedReader(new InputStreamReader(System.in));
                    }
                    try {
                        input = in.readLine();
                    } catch (IOException ex) {}
                    if (input == null) input = "";
                    o.execute(input, program, original, options, out);
                } else {
                    throw new IllegalArgumentException("Required option " + o.longOption + " not found");
                }
            }
        }
        
        return unparsed;
    }
}
