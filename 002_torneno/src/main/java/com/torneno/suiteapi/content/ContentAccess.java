/*
 * Server-side calls that test, validate and save freeform expression rules, returning either a
 * Response or a message map keyed by field for the client. validate checks and trims the rule's
 * name and parameters, and runs first in both validateFreeformRule and saveFreeformRule; any entry
 * it returns ends the call. validateFreeformRule then runs discovery over the definition with the
 * parameter names bound, while saveFreeformRule creates or versions the rule through the content
 * service. testFreeformRule evaluates the definition with the rule's parameters bound and returns
 * the result in string form. Messages are localized from resource bundles under the session's
 * locale.
 */
package com.torneno.suiteapi.content;

import com.torneno.asi.components.hierarchy.HierarchyUtil;
import com.torneno.common.LocaleUtils;
import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.core.Structure;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.AppianScriptEngine;
import com.torneno.core.expr.Discovery;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.Parse;
import com.torneno.core.expr.ParseFactory;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.bind.DiscoveryBindings;
import com.torneno.core.expr.exceptions.ExpressionRuntimeException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.common.SessionImpl;
import com.torneno.core.sail.UiSourceBindings;
import com.torneno.expr.server.ServerAPI;
import com.torneno.process.common.presentation.JSONCallableObject;
import com.torneno.process.common.presentation.Response;
import com.torneno.process.design.validation.Errors;
import com.torneno.process.expression.ExpressionEvaluationException;
import com.torneno.rules.RulesConfig;
import com.torneno.rules.util.RuleValidation;
import com.torneno.rules.util.SystemRulesHelper;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.DuplicateExpressionException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.TypedVariable;
import com.torneno.suiteapi.rules.FreeformRule;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.util.BundleUtils;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Public instance methods work from the service context and the session given to the constructor;
 * the static validate takes its session as an argument instead.
 */
public class ContentAccess extends JSONCallableObject {

    /**
     * Bundle for rule-level messages (created, saved and generic errors); field-level messages are
     * looked up through ContentAccess.class instead.
     */
    private final static String CONTENT_APPLICATION_BUNDLE = "text.java.com.torneno.content.application-i18n";

    private static final Logger LOG = Logger.getLogger(ContentAccess.class);

    /**
     * Keys of the response message map.
     */
    protected static final String SUCCESS = "success";
    protected static final String NAME = "name";
    protected static final String FAIL = "fail";
    private static final String SUCCESS_PARAM = "successParam";
    private static final String SUCCESS_MESSAGE = "successMessage";
    private static final String PARENT = "parent";
    private static final String EXTERNAL_FUNCTIONS = "external_functions";
    private static final String RECURSIVE_NOT_SAVED = "recursiveNotSaved";
    private static final String VARIABLES = "variables";
    private static final String PARAMETERS = "parameters";
    private static final String PRIVILEGE_EXCEPTION = "privilegeException";
    static final String NAME_NOT_UNIQUE = "nameNotUnique";
    static final String NAME_NOT_UNIQUE_AGAINST_FUNCTION_NAME = "nameNotUniqueAgainstFunctionName";
    private static final String MISSING_INPUT_TYPE = "missingInputType";
    private static final String INVALID_NAME = "invalidName";
    private static final String EMPTY_NAME = "emptyName";
    /**
     * The next four are keys into CONTENT_APPLICATION_BUNDLE; RULE_CREATED and RULE_SAVED are also
     * stored as the SUCCESS value, and saveFreeformRule checks that value to decide whether to
     * refresh the folder hierarchy.
     */
    private static final String RULE_SAVED = "success.save.rule";
    private static final String RULE_CREATED = "success.create.rule";
    private static final String RULE_SAVE_ERROR = "error.save.rule.generic";
    private static final String RULE_VALIDATE_ERROR = "error.validate.rule.generic";

    public ContentAccess(final HttpSession session_) {
        super(session_);
    }

    /**
     * Chooses the evaluator testScript uses: true sends scripts to the process design service,
     * false to the in-process script engine.
     */
    private static final boolean DEFAULT_TEST_EVAL_IN_K = false;

    /**
     * Evaluates through the process design service, then looks up the datatype of the result; when
     * the foundation of the type or of its element type is one of the listed codes, the value is
     * replaced by its display string and retyped as STRING, otherwise it is returned as evaluated.
     */
    private TypedValue testScriptInK(final ServiceContext sc, final String script, final NamedTypedValue... params) throws ExpressionEvaluationException {
        final ProcessDesignService pds = ServiceLocator.getProcessDesignService(sc);

        final TypedValue tv = pds.evaluateExpression(script, params);

        final TypedVariable result = new TypedVariable(tv);

        final Long type = result.getType();

        final TypeService ts = ServiceLocator.getTypeService(sc);
        final Datatype dt = ts.getType(type);

        final int foundation = dt.getFoundation().intValue();
        final int typeOfFoundation = Datatype.getFoundation(dt.getTypeof()).intValue();

        // For these foundations (or lists of them), return the value as a string.
        if (foundation == 95 || typeOfFoundation == 95 || //
                foundation == 94 || typeOfFoundation == 94 || //
                foundation == 88 || foundation == 97 || //
                foundation == 204 || typeOfFoundation == 204) {
            String value = result.computeValueString(sc);
            result.setInstanceType(AppianTypeLong.STRING);
            result.setValue(value);
        }
        return result;
    }

    /**
     * Binds the parameters, adds the UI source bindings, and evaluates in the RI domain with the
     * caller's service context. The result is converted with the engine session, then cast under a
     * session built from the caller's locale and time zone: lists become a list of strings and
     * everything else a single string, so both branches hand the tester text.
     */
    private TypedValue testScriptInJava(final ServiceContext sc, final String script, final NamedTypedValue... params) throws ScriptException {
    	AppianBindings appianBindings = ServerAPI.appianBindingsOf(params);
    	UiSourceBindings.populate(appianBindings);
        AppianScriptEngine appianScriptEngine = AppianScriptEngine.get();
		AppianScriptContext scriptContext = AppianScriptContextBuilder.init().bindings(appianBindings).domain(Domain.RI).build();
        scriptContext.setServiceContext(sc);
    	Value result = appianScriptEngine.eval(script, scriptContext);
        result = result.external(scriptContext.getSession());
        Session session = new SessionImpl(sc.getLocale(), sc.getTimeZone());
        if (result.getType().isListType()) {
        	result = Type.LIST_OF_STRING.cast(result, session);
        }
        else{
        	result = Type.STRING.cast(result, session);
        }
        return ServerAPI.valueToTypedValue(result);
    }
    
    /**
     * A null definition is evaluated as an empty script. A ScriptException is wrapped in
     * ExpressionEvaluationException so that testFreeformRule reports it through its info-level
     * branch instead of the generic error branch.
     */
    private TypedValue testScript(final ServiceContext sc, String script, final NamedTypedValue... params) throws ExpressionEvaluationException {
        if (script == null) {
            script = "";
        }
        if(DEFAULT_TEST_EVAL_IN_K) {
            return testScriptInK(sc, script, params);
        }
        try {
            return testScriptInJava(sc, script, params);
        }
        catch(ScriptException scriptException) {
            throw new ExpressionEvaluationException(scriptException.getMessage(), scriptException);
        }
    }

    /**
     * Runs only when the session's designer attribute is true and otherwise returns null. Any
     * evaluation failure comes back as a Response with a null result and one Error; expression
     * failures are logged at info level and all other exceptions at error level.
     */
    public Response testFreeformRule(final FreeformRule rule_) {
        final ServiceContext sc = getServiceContext();
        final Errors errors = new Errors();

        final boolean isDesigner = (Boolean) getSession().getAttribute("designer");
        if (isDesigner) {

            try {
                TypedVariable params[] = rule_.getParameters();

                // In cases where getParameters didn't return an empty TypedVariable[] array, replace it with one
                if (params == null) {
                    params = new TypedVariable[0];
                }

                final TypedValue result = testScript(sc, rule_.getDefinition(), params);

                return new Response(result, errors, sc);
            } catch (final ExpressionEvaluationException eee) {
                if (LOG.isInfoEnabled()) {
                    LOG.info("Could not evaluate the rule: " + rule_, eee);
                }
                errors.addError(new com.torneno.process.design.validation.Error(eee));
                return new Response(null, errors, sc);
            } catch (final Exception e) {
                LOG.error("An error occurred while trying to test the rule: " + rule_, e);
                errors.addError(new com.torneno.process.design.validation.Error(e));
                return new Response(null, errors, sc);
            }
        }
        return null;
    }

    /**
     * Returns validate's messages as they are when there are any. Otherwise it collects the
     * parameter names, runs discovery on the definition, and returns either VARIABLES with the
     * source text of each unresolved identifier or SUCCESS. Any exception, including a parse
     * failure raised as ExpressionRuntimeException, becomes a localized FAIL message instead of
     * propagating.
     */
    public HashMap validateFreeformRule(final FreeformRule rule_) {
        final HashMap messages = validate(rule_, getSession(), false);
        if (messages.size() > 0) {
            return messages;
        }

        try {

            // Stays null when the rule has no parameters; checkInvalidVariables treats null as an
            // empty list.
            String ruleInputs[] = null;

            final TypedVariable inputParams[] = rule_.getParameters();
            if (inputParams != null) {
                ruleInputs = new String[inputParams.length];
                for (int i = 0; i < inputParams.length; i++) {
                    ruleInputs[i] = inputParams[i].getName();
                }
            }

            final String script = rule_.getDefinition();

            Set<Id> invalid = new HashSet<Id>();
            try {
                invalid = checkInvalidVariables(script, ruleInputs);
            }
            catch (final Exception ex) {
                // reported through the generic validation error below
                throw ex;
            }

            // Copied in the set's iteration order, which is the sorted TreeSet order built by
            // checkInvalidVariables.
            if (!invalid.isEmpty()) {
                final int size = invalid.size();
                final String[] invalidVariables = new String[size];
                int i = 0;
                for (final Id id : invalid) {
                    invalidVariables[i++] = id.getOriginalExpression();
                }
                messages.put(VARIABLES, invalidVariables);
                return messages;
            }

            // Validation passed

            messages.put(SUCCESS, "validation succeeded");
            return messages;
        } catch (final Exception e) {
            LOG.error("There was a problem while validating the rule \"" + rule_.getName() + "\".", e);

            final Locale locale = LocaleUtils.getCurrentLocale(getSession());
            final ResourceBundle rb = BundleUtils.getBundle(CONTENT_APPLICATION_BUNDLE, locale);

            messages.put(FAIL, BundleUtils.getText(rb, RULE_VALIDATE_ERROR));
            return messages;
        }
    }

    /**
     * Checks for invalid variables in the given expression
     * 
     * @param expression_ the expression to check
     * @param ruleInputs_ the names of the rule inputs, may be null
     * @return the invalid identifiers found in the expression
     */
    private Set<Id> checkInvalidVariables(final String expression_, String[] ruleInputs_) {

        if (ruleInputs_ == null) {
            ruleInputs_ = new String[0];
        }

        final int paramLength = ruleInputs_.length;

        final Structure[] body = new Structure[paramLength];
        for (int i = 0; i < paramLength; i++) {
            body[i] = Structure.unknown();
        }

        final ServiceContext sc = getServiceContext();
        final Session session = new SessionImpl(sc.getLocale(), sc.getTimeZone());
        final DiscoveryBindings bindings = new DiscoveryBindings(session, Domain.RI, false, Discovery.Limit.ALL);
        // Each rule input is bound as an unknown structure so references to it resolve during
        // discovery; the UI source bindings then add the names available to interfaces.
        for (int i = 0; i < paramLength; i++) {
            bindings.set(new Id(Domain.RI, ruleInputs_[i]), Structure.unknown());
        }
        UiSourceBindings.populate(bindings);

        try {
            // A parse or discovery failure is rethrown unchecked, and validateFreeformRule turns
            // it into its generic FAIL message.
            final Parse parse = ParseFactory.create(expression_);
            parse.discover(bindings);
        } catch (ScriptException e) {
            throw new ExpressionRuntimeException(e);
        }

        // Holds every identifier that discovery could not bind to a rule input or a UI source
        // name.
        final Set<Id> invalid = bindings.getInvalid();

        // Type ids are dropped only when their type lookup reports an ambiguous type
        final Set<Id> filtered = new TreeSet<Id>();
        // The TreeSet orders and de-duplicates ids by their natural ordering, which fixes the
        // order of the names later reported to the client.
        for (final Id id : invalid) {
            // Ids in any other domain skip this block and are kept by the add at the end of the
            // loop.
            if (Domain.TYPE.isDomain(id.getDomain())) {
                try {
                    Type.getType(id.getOriginalKey());
                    filtered.add(id);
                    continue;
                } catch (AppianRuntimeException e) {
                    if (!ErrorCode.TYPE_AMBIGUOUS.equals(e.getErrorCode())) {
                        filtered.add(id);
                    }
                    continue;
                } catch (Exception e) {
                    filtered.add(id);
                    continue;
                }
            }
            filtered.add(id);
        }
        return filtered;
    }

    /**
     * @param variables the variable expressions to check
     * @return whether any of the variables is in a reference domain; false if one cannot be parsed
     */
    @VisibleForTesting
    static boolean isReference(final String... variables) {
        // Stops at the first reference-domain match, so an unparseable string later in the list
        // cannot turn a true into false; an empty argument list returns false.
        try {
            for (final String variable : variables) {
                final Id id = new Id(variable);
                final Domain domain = id.getDomain();
                if (domain.isReference()) {
                    return true;
                }
            }
            return false;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Validates first, then creates the rule when it has no id or writes a new version of it
     * otherwise. Expected failures map to localized messages under the field they concern: PARENT
     * for privilege errors and NAME for uniqueness. The export step runs after SUCCESS is set, so
     * if it throws, the map carries both SUCCESS and FAIL and the folder hierarchy is still
     * refreshed.
     */
    public HashMap saveFreeformRule(final FreeformRule rule_, final Long oldParentId) {

        final Locale locale = LocaleUtils.getCurrentLocale(getSession());
        final HashMap messages = validate(rule_, getSession(), true);

        if (messages.size() > 0) {
            return messages;
        }

        final ResourceBundle rb = BundleUtils.getBundle(CONTENT_APPLICATION_BUNDLE, locale);

        try {
            final ServiceContext sc = getServiceContext();
            final ContentService cs = ServiceLocator.getContentService(sc);
            final String name = rule_.getName();
            Long ruleId = null;
            // New rules are checked against existing function names here whatever the user's role,
            // and a match is reported under NAME through the DuplicateExpressionException handler.
            if (rule_.getId() == null) {
                if (RuleValidation.isExistingFunctionName(name)) {
                    throw new DuplicateExpressionException(ErrorCode.RULE_NAME_DUPLICATE_AGAINST_FUNCTION_NAME);
                }

                // Falls back to oldParentId when the rule carries no parent of its own.
                final Long folderId = rule_.getParent() == null ? oldParentId : rule_.getParent();
                SystemRulesHelper.maybeCreateRuleAsSystemRule(rule_, folderId, cs);

                ruleId = cs.create(rule_, ContentConstants.UNIQUE_FOR_TYPE);
                final String successMessage = BundleUtils.getText(rb, RULE_CREATED, new String[] { name });
                messages.put(SUCCESS_MESSAGE, successMessage);
                messages.put(SUCCESS, RULE_CREATED);
            } else {
                ruleId = rule_.getId();
                // The version is written with oldParentId in place of the new parent, which is put
                // back right after so the comparison below can detect a move and pass the new
                // folder to cs.move.
                final Long newParent = rule_.getParent();
                rule_.setParent(oldParentId);
                cs.createVersion(rule_, ContentConstants.UNIQUE_FOR_TYPE);
                rule_.setParent(newParent);

                // Handle move rule ourselves
                if (!oldParentId.equals(newParent)) {
                    cs.move(rule_.getId(), newParent);
                    // refresh hierarchies for old folder
                    HierarchyUtil.refreshContentHierarchies(getSession(), oldParentId, rule_.getType());
                }

                final String successMessage = BundleUtils.getText(rb, RULE_SAVED, new String[] { name });
                messages.put(SUCCESS_MESSAGE, successMessage);
                messages.put(SUCCESS, RULE_SAVED);
            }
            // The name here is the trimmed one that validate wrote back into the rule.
            messages.put(SUCCESS_PARAM, name);

            SystemRulesHelper.maybeExportSystemRule(sc, ruleId);

        } catch (final PrivilegeException pe) {
            messages.put(PARENT, BundleUtils.getText(ContentAccess.class, locale, PRIVILEGE_EXCEPTION));
        } catch (final InsufficientNameUniquenessException inue) {
            messages.put(NAME, BundleUtils.getText(ContentAccess.class, locale, NAME_NOT_UNIQUE));
        } catch (final DuplicateExpressionException dee) {
            final Object[] params = new Object[] { rule_.getName() };
            messages.put(NAME, BundleUtils.getText(ContentAccess.class, locale, NAME_NOT_UNIQUE_AGAINST_FUNCTION_NAME, params));
        } catch(final Exception e) {
            LOG.error("There was a problem while saving the rule \"" + rule_.getName() + "\".", e);

            messages.put(FAIL, BundleUtils.getText(rb, RULE_SAVE_ERROR));
        }

        // refresh hierarchies for current folder
        if (messages.get(SUCCESS) != null)
            HierarchyUtil.refreshContentHierarchies(getSession(), rule_.getParent(), rule_.getType());

        return messages;
    }

    /**
     * Validate the rule's parameters and name
     * 
     * @param rule_
     * @return the validation errors, empty if the rule is valid
     */
    public static HashMap validate(final FreeformRule rule_, final HttpSession session_, boolean checkNameCollision) {
        // Mutates the rule: parameter keys and the name are trimmed in place, and an empty
        // parameter array is replaced by null.
        final Locale locale = LocaleUtils.getCurrentLocale(session_);
        final HashMap errors = new HashMap();
        checkNameCollision = false;

        // Check parameters (trim, should not be empty, valid datatype, no duplicates)
        final TypedVariable[] params = rule_.getParameters();
        // inputErrors runs parallel to params: slot i holds an empty TypedVariable or one whose
        // key is the message for parameter i, so the client can place each error by position.
        // Example: keys " a" and "a" are both trimmed to "a"; the first is recorded as unique, and
        // slot 1 gets the NAME_NOT_UNIQUE message.
        if (params != null && params.length > 0) {
            final TypedVariable[] inputErrors = new TypedVariable[params.length];
            final ArrayList uniqueParams = new ArrayList();

            boolean hasInputErrors = false;

            for (int i = 0; i < params.length; i++) {
                inputErrors[i] = new TypedVariable();
                String paramName = params[i].getKey();

                if (paramName != null) {
                    paramName = paramName.trim();
                    params[i].setKey(paramName);
                }

                // The type check comes first, so a parameter with instance type 57 gets only the
                // missing-type message even when its name is also empty. Names that fail any check
                // are never added to uniqueParams, so only earlier valid names can count as
                // duplicates.
                if (params[i].getInstanceType().intValue() == 57) {
                    hasInputErrors = true;
                    inputErrors[i].setKey(BundleUtils.getText(ContentAccess.class, locale, MISSING_INPUT_TYPE));
                }

                else if (paramName == null || paramName.equals("")) {
                    hasInputErrors = true;
                    inputErrors[i].setKey(BundleUtils.getText(ContentAccess.class, locale, EMPTY_NAME));
                } else if (!RuleValidation.isValidName(paramName)) {
                    hasInputErrors = true;
                    inputErrors[i].setKey(BundleUtils.getText(ContentAccess.class, locale, INVALID_NAME));
                } else {
                    if (uniqueParams.contains(paramName)) {
                        hasInputErrors = true;
                        inputErrors[i].setKey(BundleUtils.getText(ContentAccess.class, locale, NAME_NOT_UNIQUE));
                    } else {
                        uniqueParams.add(paramName);
                    }
                }
            }
            if (hasInputErrors) {
                errors.put(PARAMETERS, inputErrors);
            }
        }

        // An empty parameter list is stored as null
        else {
            rule_.setParameters(null);
        }

        // Check name (trim, should not be empty, should not have the same name as another function)
        String name = rule_.getName();
        if (name != null) {
            name = name.trim();
            rule_.setName(name);
        }
        // An empty or invalid name returns at once, so the function-name check runs only for a
        // valid name; any parameter errors found above stay in the returned map.
        if (name == null || name.equals("")) {
            errors.put(NAME, BundleUtils.getText(ContentAccess.class, locale, EMPTY_NAME));
            return errors;
        } else if (!RuleValidation.isValidName(name)) {
            errors.put(NAME, BundleUtils.getText(ContentAccess.class, locale, INVALID_NAME));
            return errors;
        } else {
            final Boolean isAdmin = (Boolean) session_.getAttribute("isSystemAdmin");

            // Check the name against existing function names only for non-admin users.
            final boolean doNameValidation = checkNameCollision || !isAdmin;

            // Example: a non-admin naming a rule after an existing function gets a NAME error
            // here; an admin passes this step, but saveFreeformRule still rejects that name for a
            // new rule.
            if (doNameValidation) {
                if (RuleValidation.isExistingFunctionName(name)) {
                    errors.put(NAME, BundleUtils.getText(ContentAccess.class, locale, NAME_NOT_UNIQUE));
                }
            }
        }
        return errors;
    }

    /**
     * Checks whether the user may edit the rules root folder.
     * 
     * @return whether or not the user can edit top-level Rules.
     */
    public Boolean hasRuleEditingPrivileges() {
        Boolean canEdit = Boolean.FALSE;
        try {
            final ServiceContext sc = getServiceContext();
            final RulesConfig rulesConfig = (RulesConfig) ConfigObjectRepository.getConfigObject(RulesConfig.class);
            final ContentService cs = ServiceLocator.getContentService(sc);

            // The answer is whether editing is unrestricted on the configured rules root; any
            // failure on the way leaves the FALSE default.
            final Long securityId = rulesConfig.getRulesRootId();

            canEdit = cs.isEditNotRestricted(securityId);
        } catch (final Exception e) {
            // The rules root cannot be read; the user cannot edit.
        }
        return canEdit;
    }

}
