/*
 * Evaluates expressions as javaluator's DoubleEvaluator does, plus sqrt and a unary plus. Both are
 * added once to the shared PARAMS in the static block, which runs before any constructor passes
 * PARAMS to the superclass. The two evaluate overrides handle them and defer everything else to
 * the superclass.
 */
package saket.bjg.allinonecalculator.processes;

import com.fathzer.soft.javaluator.DoubleEvaluator;
import com.fathzer.soft.javaluator.Function;
import com.fathzer.soft.javaluator.Operator;
import com.fathzer.soft.javaluator.Parameters;

import java.util.Iterator;

// DoubleEvaluator with sqrt and a unary + (left where each \frac{ stood)
public class SAKET_ExtendedDoubleEvaluator extends DoubleEvaluator {
    static final Function SQRT = new Function("sqrt", 1);
    /**
     * One operand, right-associative, precedence 3.
     */
    static final Operator UNARY_PLUS = new Operator("+", 1, Operator.Associativity.RIGHT, 3);
    static final Parameters PARAMS = DoubleEvaluator.getDefaultParameters();

    static {
        PARAMS.add(SQRT);
        PARAMS.add(UNARY_PLUS);
    }

    public SAKET_ExtendedDoubleEvaluator() {
        super(PARAMS);
    }

    @Override
    protected Double evaluate(Function function, Iterator<Double> arguments, Object evaluationContext) {
        // An identity check is enough because the parser hands back the very SQRT instance
        // registered in PARAMS.
        if (function == SQRT) {
            return Math.sqrt(arguments.next());
        }
        return super.evaluate(function, arguments, evaluationContext);
    }

    @Override
    protected Double evaluate(Operator operator, Iterator<Double> operands, Object evaluationContext) {
        if (operator == UNARY_PLUS) {
            // Returns the operand unchanged; for example, "+4" gives 4.
            return operands.next();
        }
        return super.evaluate(operator, operands, evaluationContext);
    }
}
