/*
 * Simulates a cart carrying two hinged poles of different length and mass, driven by a force
 * chosen each step. initialize sets the six state values, fixed or random; takeAction maps an
 * action to a force and advances the state by two fourth-order Runge-Kutta steps of 0.02 s each.
 * Callers read the state through getState or getNormalizedState and ask isOutsideBounds whether
 * the cart or either pole has passed its limit. executeStep fills the acceleration slots of a
 * derivative array and is called four times per Runge-Kutta step.
 */
package edu.zenvodor.jyperneat.problem;

import ec.util.MersenneTwisterFast;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CartDoublePoleSimulator
{
	private static final Logger _LOG = LogManager.getLogger(CartDoublePoleSimulator.class.getName());

	private static final float _COEFF_FRICTION_POLE = 0.000002f;
	private static final float _COEFF_FRICTION_CART = 0.0005f;
	private static final float _GRAVITY = 9.8f;
	private static final float _CART_MASS = 1.0f;
	private static final float _POLE_1_MASS = 0.1f;
	private static final float _POLE_2_MASS = 0.01f;
	private static final float _POLE_1_LENGTH = 0.5f;
	private static final float _POLE_2_LENGTH = 0.05f;
	/**
	 * Each value equals mass times length: 0.1 × 0.5 = 0.05 and 0.01 × 0.05 = 0.0005.
	 */
	private static final float _POLE_1_MASS_LENGTH = 0.05f;
	private static final float _POLE_2_MASS_LENGTH = 0.0005f;
	private static final float _MAX_FORCE_MAGNITUDE = 10.0f;
	/**
	 * Length in seconds of one integration step.
	 */
	private static final float _TAU = 0.02f;
	/**
	 * Either pole angle beyond this magnitude, in radians, counts as out of bounds.
	 */
	private static final float _MAX_POLE_ANGLE = 0.628329f;
	
	private static final float _MIN_INCREMENT = 0.001f;
	private static final float _POLE_INCREMENT = 0.05f;
	private static final float _MASS_INCREMENT = 0.01f;

	/**
	 * State values kept in double precision; getState returns them in the order position,
	 * velocity, pole 1 angle, pole 1 angular velocity, pole 2 angle, pole 2 angular velocity.
	 */
	private double _xPosition = 0.0;
	private double _xVelocity = 0.0;
	private double _pole1Angle = 0.0;
	private double _pole2Angle = 0.0;
	private double _pole1AngularVelocity = 0.0;
	private double _pole2AngularVelocity = 0.0;

	public void initialize(final boolean randomize, final MersenneTwisterFast random)
	{
		if (randomize)
		{
			// Random values between (-2.4, 2.4)
			_xPosition = random.nextFloat() * (2.4f * 2.0f) - 2.4f;

			// Random values between (-1.0, 1.0)
			_xVelocity = random.nextFloat() * (1.0f * 2.0f) - 1.0f;

			// Random values between (-0.2, 0.2)
			_pole1Angle = random.nextFloat() * (0.2f * 2.0f) - 0.2f;

			// Random values between (-0.2, 0.2)
			_pole2Angle = random.nextFloat() * (0.2f * 2.0f) - 0.2f;

			// Random values between (-1.5, 1.5)
			_pole1AngularVelocity = random.nextFloat() * (1.5f * 2.0f) - 1.5f;

			// Random values between (-1.5, 1.5)
			_pole2AngularVelocity = random.nextFloat() * (1.5f * 2.0f) - 1.5f;
		}
		else
		{
			_xPosition = 0.0;
			_xVelocity = 0.0;
			_pole1Angle = 0.07f;
			_pole2Angle = 0.0;
			_pole1AngularVelocity = 0.0;
			_pole2AngularVelocity = 0.0;
		}
	}

	/**
	 * Each call advances two integration steps, 0.04 s in total, with the same action held for
	 * both.
	 */
	public void takeAction(final double action)
	{
		double[] derivatives = new double[6];
		for (int i = 0; i < 2; i++)
		{
			// Derivative slots 0, 2 and 4 are the current velocities; executeStep fills slots 1, 3
			// and 5 with accelerations, so together they give the full rate of change.
			derivatives[0] = _xVelocity;
			derivatives[2] = _pole1AngularVelocity;
			derivatives[4] = _pole2AngularVelocity;

			double[] currentState = getState();
			executeStep(action, currentState, derivatives);

			// The state is written back only after integration, so executeRK4 works on a snapshot
			// that is not changed during the step.
			double[] newState = executeRK4(action, currentState, derivatives);

			// Update the state
			_xPosition = newState[0];
			_xVelocity = newState[1];
			_pole1Angle = newState[2];
			_pole1AngularVelocity = newState[3];
			_pole2Angle = newState[4];
			_pole2AngularVelocity = newState[5];
		}
	}

	public double[] getState()
	{
		double[] state = new double[] { _xPosition, _xVelocity, _pole1Angle, _pole1AngularVelocity, _pole2Angle,
				_pole2AngularVelocity };
		return state;
	}

	public double[] getNormalizedState()
	{
		// Divides without shifting, so values stay centred on zero: a cart at 2.4 maps to 0.5 and
		// a pole angle of 0.52 maps to 1.0.
		double[] state = new double[] { _xPosition / 4.8, _xVelocity / 2.0, _pole1Angle / 0.52, _pole1AngularVelocity / 2.0, _pole2Angle / 0.52,
				_pole2AngularVelocity / 2.0 };
		return state;
	}

	public boolean isOutsideBounds()
	{
		// Check if the pole falls out of bounds
		boolean outsideBounds = Math.abs(_xPosition) > 2.4 ||
				Math.abs(_pole1Angle) > _MAX_POLE_ANGLE || Math.abs(_pole2Angle) > _MAX_POLE_ANGLE;
		
		return outsideBounds;
	}

	/**
	 * Computes only the accelerations for the given state; the velocity slots of derivatives are
	 * left for the caller to set.
	 */
	private void executeStep(final double action, final double[] state, final double[] derivatives)
	{
		// Map action to new force with -MAX_FORCE_MAGNITUDE <= f <= MAX_FORCE_MAGNITUDE
		double force = (action - 0.5) * _MAX_FORCE_MAGNITUDE * 2.0;

		// precalculations for adjusting velocity of pole
		double cosPole1Angle = Math.cos(state[2]);
		double sinPole1Angle = Math.sin(state[2]);
		double gSinPole1Angle = _GRAVITY * sinPole1Angle;

		double cosPole2Angle = Math.cos(state[4]);
		double sinPole2Angle = Math.sin(state[4]);
		double gSinPole2Angle = _GRAVITY * sinPole2Angle;

		double pole1Friction = (_COEFF_FRICTION_POLE * state[3]) / _POLE_1_MASS_LENGTH;
		double pole2Friction = (_COEFF_FRICTION_POLE * state[5]) / _POLE_2_MASS_LENGTH;

		// Force each pole puts on the cart, from the angular velocity squared term plus gravity
		// and pole friction projected by the cosine of its angle.
		double Fi1 = _POLE_1_MASS_LENGTH * state[3] * state[3] * sinPole1Angle + (0.75 * _POLE_1_MASS * cosPole1Angle * (pole1Friction + gSinPole1Angle));
		double Fi2 = _POLE_2_MASS_LENGTH * state[5] * state[5] * sinPole2Angle + (0.75 * _POLE_2_MASS * cosPole2Angle * (pole2Friction + gSinPole2Angle));

		// Effective mass of each pole as the cart feels it; an upright pole, with cos = 1, adds
		// 0.25 of its mass.
		double mi1 = _POLE_1_MASS * (1 - 0.75 * Math.pow(cosPole1Angle, 2));
		double mi2 = _POLE_2_MASS * (1 - 0.75 * Math.pow(cosPole2Angle, 2));

		// Cart acceleration uses the summed pole forces over the cart mass plus both effective
		// masses; the pole accelerations below depend on this value.
		double xAccel = (force + Fi1 + Fi2) / (mi1 + mi2 + _CART_MASS); //eta

		double pole1AngularAccel = -0.75 * (xAccel * cosPole1Angle + gSinPole1Angle + pole1Friction) / _POLE_1_LENGTH;

		double pole2AngularAccel = -0.75 * (xAccel * cosPole2Angle + gSinPole2Angle + pole2Friction) / _POLE_2_LENGTH;

		derivatives[1] = xAccel;
		derivatives[3] = pole1AngularAccel;
		derivatives[5] = pole2AngularAccel;
	}

	/**
	 * Classic fourth-order Runge-Kutta over one step of _TAU. It evaluates the slope at two
	 * midpoints and at the end of the step, then combines them.
	 */
	private double[] executeRK4(final double action, final double[] state, final double[] derivatives)
	{
		double hh = _TAU / 2.0;
		double h6 = _TAU / 6.0;

		double[] dym = new double[6];
		double[] dyt = new double[6];
		double[] yt = new double[6];

		// Set the array to return
		double[] newState = new double[6];

		for (int i = 0; i < yt.length; i++)
		{ yt[i] = state[i] + hh * derivatives[i]; }
		executeStep(action, yt, dyt);

		// executeStep sets only accelerations, so the velocity slots of each trial slope come from
		// the trial state's own velocities.
		dyt[0] = yt[1];
		dyt[2] = yt[3];
		dyt[4] = yt[5];

		for (int i = 0; i < yt.length; i++)
		{ yt[i] = state[i] + hh * dyt[i]; }
		executeStep(action, yt, dym);

		dym[0] = yt[1];
		dym[2] = yt[3];
		dym[4] = yt[5];

		for (int i = 0; i < yt.length; i++)
		{
			yt[i] = state[i] + _TAU * dym[i];
			// dym now holds the sum of the second and third slopes, so the final line applies h/6
			// × (k1 + k4 + 2k2 + 2k3).
			dym[i] += dyt[i];
		}
		executeStep(action, yt, dyt);

		dyt[0] = yt[1];
		dyt[2] = yt[3];
		dyt[4] = yt[5];

		for (int i = 0; i < newState.length; i++)
		{ newState[i] = state[i] + h6 * (derivatives[i] + dyt[i] + 2.0 * dym[i]); }

		return newState;
	}

	private void logRawState(double[] rawState)
	{
		_LOG.info(new StringBuilder()
				.append("State: xPosition=[").append(String.format("%+09.6f", rawState[0])).append("] ")
				.append("xVelocity=[").append(String.format("%+09.6f", rawState[1])).append("] ")
				.append("pole1Angle=[").append(String.format("%+09.6f", rawState[2])).append("] ")
				.append("pole1AngularVelocity[").append(String.format("%+09.6f", rawState[3])).append("] ")
				.append("pole2Angle=[").append(String.format("%+09.6f", rawState[4])).append("] ")
				.append("pole1AngularVelocity[").append(String.format("%+09.6f", rawState[5])).append("]").toString());
	}

	private void logDerivatives(double[] rawState)
	{
		_LOG.info(new StringBuilder()
				.append("Derivatives: xPosition=[").append(String.format("%+09.6f", rawState[0])).append("] ")
				.append("xVelocity=[").append(String.format("%+09.6f", rawState[1])).append("] ")
				.append("pole1Angle=[").append(String.format("%+09.6f", rawState[2])).append("] ")
				.append("pole1AngularVelocity[").append(String.format("%+09.6f", rawState[3])).append("] ")
				.append("pole2Angle=[").append(String.format("%+09.6f", rawState[4])).append("] ")
				.append("pole1AngularVelocity[").append(String.format("%+09.6f", rawState[5])).append("]").toString());
	}

}
