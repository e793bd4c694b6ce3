package com.torneno.suiteapi.personalization;

import com.torneno.ag.GroupConstantsConfiguration;
import com.torneno.ag.user.form.UserDataForm;
import com.torneno.ag.util.Utilities;
import com.torneno.process.common.util.AppianEmailValidator;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;

import java.util.regex.Pattern;

/**
 * <p>
 * Utility class for common user validation procedures
 */
public class UserValidationUtils {

	/**
	 * Each value picks which configured maximum length isValidNameLength and getNameMaxSize apply.
	 */
	public enum NameField {
		FIRST_NAME, MIDDLE_NAME, LAST_NAME, DISPLAY_NAME
	};

	/**
	 * The regex allows letters, digits, and _ - . @ '. The character table below allows more, so a
	 * username must pass both. For example, "a!b" passes the table but fails the regex.
	 */
	private static final Pattern PATTERN_USERNAME = Pattern.compile("[\\p{L}\\d_\\-\\.@']+");
	private static final Pattern PATTERN_SSN = Pattern.compile("\\d{9}");
	/**
	 * A name may hold printable ASCII from space to tilde, and code points U+00A1 to U+FFFD.
	 * Control characters and U+007F to U+00A0 are rejected.
	 */
	private static final Pattern PATTERN_NAME = Pattern.compile("^[ -~\\u00a1-\\uFFFD]+$");
	private static final String VALID_USERNAME_CHARACTERS = 
			  "abcdefghijklmnopqrstuvwxyz"
			+ "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			+ "0123456789" 
			+ "@!#$%&*+-/?^_{|}~"
			+ "."
			+ "'";

	/** Lookup table of the characters allowed in usernames, indexed by character code. */
	private static final boolean[] VALID_USERNAME_CHARACTERS_ARRAY = new boolean[256];
	static {
		// The table has 256 entries, and every allowed character code is below 128.
		for (int i = 0; i < VALID_USERNAME_CHARACTERS.length(); i++) {
			int index = VALID_USERNAME_CHARACTERS.charAt(i);
			VALID_USERNAME_CHARACTERS_ARRAY[index] = true;
		}
	}
	
	private static final int MAXIMUM_USERNAME_LENGTH = 255;

	/**
	 * Whitespace-only names count as empty and are accepted as well.
	 */
	public static boolean isValidName(String name) {
		// empty names are accepted
		if (isEmptyField(name))
			return true;

		return PATTERN_NAME.matcher(name).matches();
	}

	/**
	 * Given a name of a field, check if the length of the string (name) is greater than the max size that we allow to store
	 * in the database.
	 * @param name - string to check the length of
	 * @param field - name field (first, middle, last, display)
	 * @return True if the length doesn't exceed the max size.
	 */
	public static boolean isValidNameLength(String name, NameField field) {
		if (isEmptyField(name)) {
			return true;
		}
		// The limits come from configuration each time this is called, so a change in
		// configuration applies to the next check.
		GroupConstantsConfiguration config = (GroupConstantsConfiguration) ConfigurationFactory.getConfiguration(GroupConstantsConfiguration.class);
		switch (field) {
		case FIRST_NAME:
			return name.length() <= config.getFirstNameMaxSize();
		case MIDDLE_NAME:
			return name.length() <= config.getMiddleNameMaxSize();
		case LAST_NAME:
			return name.length() <= config.getLastNameMaxSize();
		case DISPLAY_NAME:
			return name.length() <= config.getDisplayNameMaxSize();
		default:
			return true;
		}
	}
	
	/**
	 * Given a NameField return the max size that we allow in the database for that field
	 * @param field - name field (first, middle, last, display)
	 * @return int
	 */
	public static int getNameMaxSize(NameField field) {
		GroupConstantsConfiguration config = (GroupConstantsConfiguration) ConfigurationFactory.getConfiguration(GroupConstantsConfiguration.class);
		switch (field) {
		case FIRST_NAME:
			return config.getFirstNameMaxSize();
		case MIDDLE_NAME:
			return config.getMiddleNameMaxSize();
		case LAST_NAME:
			return config.getLastNameMaxSize();
		case DISPLAY_NAME:
			return config.getDisplayNameMaxSize();
		default:
			// The default branch is used only for a field not listed. All four current values are
			// listed.
			return 35;
		}
	}

	/**
	 * Empty usernames are rejected, unlike empty names or SSNs. A username may be up to 255
	 * characters long.
	 */
	public static boolean isValidUsername(String username) {
		if (isEmptyField(username))
			return false;

		int length = username.length();
		if (length > MAXIMUM_USERNAME_LENGTH) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			int index = username.charAt(i);
			// Character codes of 256 or more are rejected before indexing, so the table is never
			// read out of bounds.
			if (index >= VALID_USERNAME_CHARACTERS_ARRAY.length) {
				return false;
			}
			if (!VALID_USERNAME_CHARACTERS_ARRAY[index]) {
				return false;
			}
		}
		
		return PATTERN_USERNAME.matcher(username).matches();
	}

	public static boolean isUniqueUsername(String username) {
		ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
		UserService us = ServiceLocator.getUserService(sc);
		return us.isUsernameAvailable(username);
	}

	/**
	 * When set, an SSN must be exactly nine digits. For example, "123456789" passes, but
	 * "123-45-6789" fails.
	 */
	public static boolean isValidSSN(String ssn) {
		if (isEmptyField(ssn))
			return true;

		return PATTERN_SSN.matcher(ssn).matches();
	}

	public static boolean isUniqueSSN(String ssn) {
		if (isEmptyField(ssn))
			return true;

		ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
		UserService us = ServiceLocator.getUserService(sc);
		return us.isSocialSecurityNumberUnique(ssn);
	}

	/**
	 * ssn must not be null, since equals is called on it. The user is looked up through the
	 * administrator context.
	 */
	public static boolean changedSSN(String ssn, String un) throws Exception {
		ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
		UserProfileService ups = ServiceLocator.getUserProfileService(sc);
		UserDataForm u = Utilities.getUserDataFormFromUserProfile(ups.getUser(un));
		return !ssn.equals(u.getSsno());
	}

	public static boolean isValidEmail(String email) {
		if(isEmptyField(email))
			return false;
		return AppianEmailValidator.getInstance().isValid(email);
	}

	/**
	 * Titles longer than 100 characters are rejected.
	 */
	public static boolean isValidTitle(String title) {
		if(isEmptyField(title)) {
			return true;
		}
		return title.length() <= 100;
	}
	
	/**
	 * This trims before comparing, so "   " counts as empty. Only null and whitespace-only strings
	 * count as empty.
	 */
	public static boolean isEmptyField(String str) {
		return str == null || "".equals(str.trim());
	}

}
