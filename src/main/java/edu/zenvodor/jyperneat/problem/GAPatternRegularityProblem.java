/*
 * Scores each float-vector genome for a genetic algorithm run under ECJ by passing the raw genome
 * to a pluggable pattern evaluator. setup reads the evaluator's class name from the parameter
 * database, builds the evaluator by reflection and calls its init. After that, evaluate,
 * evaluateExtrapolation and savePattern all delegate to that one shared instance, so setup must
 * run first. The two public helpers take a bare float array, so they can be called outside ECJ's
 * evaluation loop, for example on a best genome after a run.
 */
package edu.zenvodor.jyperneat.problem;

import ec.EvolutionState;
import ec.Individual;
import ec.Problem;
import ec.simple.SimpleFitness;
import ec.simple.SimpleProblemForm;
import ec.util.Parameter;
import ec.vector.FloatVectorIndividual;

import edu.zenvodor.jyperneat.problem.pattern.EvaluationType;
import edu.zenvodor.jyperneat.problem.pattern.HorizontalSymmetry2DPatternEvaluator;
import edu.zenvodor.jyperneat.problem.pattern.PatternEvaluator;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GAPatternRegularityProblem extends Problem
                                             implements SimpleProblemForm {
   private final static Logger _LOG = LogManager.getLogger(GAPatternRegularityProblem.class.getName());
   private static final long serialVersionUID = 1L;
   /**
    * Parameter name, pushed under the problem's base, whose value is the fully qualified class
    * name of the evaluator to load.
    */
   private final static String _PATTERN_EVALUATOR_KEY = "pattern-evaluator";

   /**
    * Placeholder until setup replaces it; any call made before setup reaches this instance without
    * its init having been called.
    */
   private PatternEvaluator _evaluator = new HorizontalSymmetry2DPatternEvaluator();

   @Override
   public void setup(EvolutionState state, Parameter base) {
      _LOG.trace("Entering setup( state, base )");

      super.setup(state, base);

      // Throws IllegalArgumentException when the key is absent, so the null default passed to
      // getString on the next line is not reached for a missing key.
      Validate.isTrue(state.parameters.exists(base.push(_PATTERN_EVALUATOR_KEY)),
                      "Pattern evaluator class not found");

      String patternEvaluatorClassName = state.parameters.getString(base.push(_PATTERN_EVALUATOR_KEY), null);
      _LOG.info(new StringBuilder("Using patternEvaluatorClassName=[")
               .append(patternEvaluatorClassName)
               .append("]").toString());
      // The cast throws ClassCastException if the configured class is not a PatternEvaluator. init
      // receives the same base, so the evaluator can read its own settings from beneath this
      // problem's parameters.
      _evaluator = (PatternEvaluator)loadAndInstantiate(patternEvaluatorClassName, "Pattern evaluator");
      _evaluator.init(state, base);
      _LOG.trace("Leaving setup( state, base )");
   }

   @Override
   public void evaluate(EvolutionState state,
                        Individual ind,
                        int subpopulation,
                        int threadnum) {
      // Individuals already scored are skipped, so an unchanged individual costs no second
      // evaluation.
      if (ind.evaluated) return;
      if (!(ind instanceof FloatVectorIndividual)) {
         _LOG.error(new StringBuilder("Individual is not of correct type [")
                   .append(ind.getClass().getCanonicalName())
                   .append("]").toString());
         // ECJ's fatal output ends the run, so the cast below is reached only for a
         // FloatVectorIndividual.
         state.output.fatal("Individual is not the correct type");
      }

      FloatVectorIndividual floatVecInd = (FloatVectorIndividual) ind;
      
      // calculate the fitness of the individual using the evaluator
      float fitness = _evaluator.evaluate(floatVecInd.genome, EvaluationType.FITNESS_PARTIAL);
      ((SimpleFitness)floatVecInd.fitness).setFitness(state, fitness, false);
      // Setting the flag lets the check at the top skip this individual on later calls; the false
      // passed to setFitness leaves the score unmarked as ideal.
      floatVecInd.evaluated = true;
   }

   /**
    * Scores the genome in extrapolation mode instead of the fitness mode that evaluate uses; no
    * individual or fitness object is touched.
    */
   public float evaluateExtrapolation(float[] genome) {
      return _evaluator.evaluate(genome, EvaluationType.EXTRAPOLATION_PARTIAL);
   }

   /**
    * Hands the genome and target file name to the evaluator, which decides how the pattern is
    * written.
    */
   public void savePattern(float[] genome, String patternFilename) {
      _evaluator.savePattern(genome, patternFilename);
   }

   /**
    * Builds an object through its accessible no-argument constructor. Each of the three checked
    * failures is logged and rethrown as a RuntimeException that names desc and the class, so the
    * return below is only reached after newInstance succeeded.
    */
   protected Object loadAndInstantiate( final String className,
                                        final String desc ) {
      Object instantiated = null;
      try {
         Class instantiatedClass = Class.forName(className);
         instantiated = instantiatedClass.newInstance();
      }
      catch ( ClassNotFoundException cnfe ) {
         _LOG.error(new StringBuilder("Unable to find ")
                   .append(desc)
                   .append(" class with name [")
                   .append(className)
                   .append("]").toString(),
                   cnfe);
         throw new RuntimeException(new StringBuilder("Unable to find ")
                                   .append(desc)
                                   .append(" class with name [")
                                   .append(className)
                                   .append("]").toString(),
                                   cnfe);
      }
      catch ( IllegalAccessException iae ) {
         _LOG.error(new StringBuilder("Unable to access constructor for ")
                   .append(desc)
                   .append(" class [")
                   .append(className)
                   .append("]").toString(),
                   iae);
         throw new RuntimeException(new StringBuilder("Unable to access constructor for ")
                                   .append(desc)
                                   .append(" class [")
                                   .append(className)
                                   .append("]").toString(),
                                   iae);
      }
      catch ( InstantiationException ie ) {
         _LOG.error(new StringBuilder("Unable to instantiate ")
                   .append(desc)
                   .append(" class [")
                   .append(className)
                   .append("]").toString(),
                   ie);
         throw new RuntimeException(new StringBuilder("Unable to instantiate ")
                                   .append(desc)
                                   .append(" class [")
                                   .append(className)
                                   .append("]").toString(),
                                   ie);
      }

      return instantiated;
   }
}
