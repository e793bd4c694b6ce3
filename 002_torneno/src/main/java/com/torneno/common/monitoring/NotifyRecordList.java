/*
 * Implements the expression function notifyRecordList in the SYS domain. It takes two arguments,
 * reports the first to the evaluation status service as record-list endpoint data, and returns the
 * value of the second. Factories from getSpecialFactory create instances with a shared
 * EvaluationStatusService, and withChildren, withCastType and defer0 all pass that same service to
 * the new instance. The lexical path and context are bound only through defer0; the public
 * constructors leave both null.
 */
package com.torneno.common.monitoring;

import com.torneno.core.evaluationstatus.EvaluationStatusService;
import com.torneno.core.evaluationstatus.SailEndpointData;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.TokenText;
import com.torneno.core.expr.Tree;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.tree.Args;
import com.torneno.core.expr.tree.SpecialFactory;
import com.torneno.core.expr.tree.SpecialFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifyRecordList extends NotifyFunctionBase {

    public static final String FN_NAME = "notifyRecordList";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    private static final Logger LOG = LoggerFactory.getLogger(NotifyRecordList.class);

    /**
     * Construct a function with the NotifyRecordList content item evaluation event stub.
     */
    public NotifyRecordList(EvaluationStatusService evaluationStatusService) {
        // Default instance: the token text is the bare function name, and the arguments come from
        // Args.newInstance on that name.
        this(new TokenText(FN_NAME), FN_ID, Args.newInstance(FN_NAME), evaluationStatusService);
    }

    public NotifyRecordList(TokenText source, Id id, Args args, EvaluationStatusService evaluationStatusService) {
        this(null, null, source, id, args, evaluationStatusService);
    }

    private NotifyRecordList(
            EvalPath lexicalEvalPath,
            AppianScriptContext lexicalContext,
            TokenText source, Id id, Args args,
            EvaluationStatusService evaluationStatusService
    ) {
        super(lexicalEvalPath, lexicalContext, source, id, args, evaluationStatusService);
    }

    protected NotifyRecordList(
            NotifyRecordList copy, Type castType,
            EvaluationStatusService evaluationStatusService
    ) {
        super(copy, castType, evaluationStatusService);
    }

    protected NotifyRecordList(
            NotifyRecordList copy, Tree[] body,
            EvaluationStatusService evaluationStatusService
    ) {
        super(copy, body, evaluationStatusService);
    }

    @Override
    public NotifyRecordList withChildren(Tree[] body) {
        // Builds a new instance over the given argument trees and keeps this instance's service;
        // this object is left as it is.
        return new NotifyRecordList(this, body, getEvaluationStatusService());
    }

    public static SpecialFactory getSpecialFactory(final EvaluationStatusService evaluationStatusService) {
        // The anonymous factory captures the service, so every instance it makes reports to that
        // one service.
        return new SpecialFactory() {
            @Override
            public SpecialFunction newInstance() {
                return new NotifyRecordList(evaluationStatusService);
            }

            @Override
            public SpecialFunction newInstance(TokenText source, Id id, Args args) {
                return new NotifyRecordList(source, id, args, evaluationStatusService);
            }
        };
    }

    @Override
    public final Value eval0(
            EvalPath evalPath, AppianScriptContext context,
            Tree[] body
    ) throws ScriptException {
        // Both bounds are 2, so the call expects two arguments: the expression giving the record
        // type string, and the expression whose value is returned.
        ParameterCountException.checkBackwardsCompatible(body, 2, 2);

        // The first argument is evaluated and dereferenced, then cast to string storage; that
        // string becomes the record type uuid of the endpoint data.
        Value contextElementValue = body[0].eval(evalPath, context).dereference();
        String contextElement = (String) Type.STRING.castStorage(contextElementValue, context);
        SailEndpointData sailEndpointData = createSailEndpointData(contextElement);
        // The notification happens before the second argument is evaluated, so it is recorded even
        // if that evaluation throws.
        updateEvaluationStatusService(context, sailEndpointData);

        // The second argument's value is returned unchanged, so wrapping an expression in this
        // function does not change its result.
        return body[1].eval(evalPath, context);
    }

    @Override
    public NotifyRecordList withCastType(Type castType) {
        // When the requested cast type is the same, this instance is reused instead of copied.
        if (sameCastType(castType)) {
            return this;
        }
        return new NotifyRecordList(this, castType, getEvaluationStatusService());
    }

    @Override
    protected NotifyRecordList defer0(EvalPath lexicalEvalPath, AppianScriptContext lexicalContext) {
        // Deferral keeps source, id and args and binds the given lexical path and context.
        return new NotifyRecordList(lexicalEvalPath, lexicalContext, source, id, args, getEvaluationStatusService());
    }

    /**
     * Overridable hook: a subclass can report different endpoint data for the same string.
     */
    protected SailEndpointData createSailEndpointData(String contextElement) {
        return new RecordListSailEndpointData(contextElement);
    }

    /**
     * Immutable endpoint data that always reports the RECORD_LIST endpoint type, together with the
     * string it was built from.
     */
    private static final class RecordListSailEndpointData implements SailEndpointData {

        private final String recordTypeUuid;

        private RecordListSailEndpointData(String recordTypeUuid) {
            this.recordTypeUuid = recordTypeUuid;
        }

        @Override
        public EndpointType getEndpointType() {
            return EndpointType.RECORD_LIST;
        }

        @Override
        public String getRecordTypeUuid() {
            return recordTypeUuid;
        }
    }

}
