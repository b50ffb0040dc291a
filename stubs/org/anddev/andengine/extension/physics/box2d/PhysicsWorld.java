// Stand-in for the engine's Box2D extension, which no registry serves: written from the game's calls, it hands the physics on to gdx-box2d.
package org.anddev.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/** A Box2D world that, as an update handler, steps by the frame's seconds and then moves the connected shapes. */
public class PhysicsWorld implements IUpdateHandler {
    protected final World mWorld;
    protected final int mVelocityIterations;
    protected final int mPositionIterations;
    private final ArrayList<PhysicsConnector> mPhysicsConnectors = new ArrayList<PhysicsConnector>();

    public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
        this.mWorld = new World(pGravity, pAllowSleep);
        this.mVelocityIterations = pVelocityIterations;
        this.mPositionIterations = pPositionIterations;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        // Steps the world and then moves the connected shapes. Unlike the engine's PhysicsWorld,
        // this stub has no runnable handler, so nothing posted to run before each step is handled.
        this.mWorld.step(pSecondsElapsed, this.mVelocityIterations, this.mPositionIterations);
        this.updatePhysicsConnectors(pSecondsElapsed);
    }

    protected void updatePhysicsConnectors(final float pSecondsElapsed) {
        for (int i = 0; i < this.mPhysicsConnectors.size(); i++) {
            this.mPhysicsConnectors.get(i).onUpdate(pSecondsElapsed);
        }
    }

    @Override
    public void reset() {
    }

    public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
        this.mPhysicsConnectors.add(pPhysicsConnector);
    }

    public void setAutoClearForces(final boolean pAutoClearForces) {
        this.mWorld.setAutoClearForces(pAutoClearForces);
    }

    public void setWarmStarting(final boolean pWarmStarting) {
        this.mWorld.setWarmStarting(pWarmStarting);
    }

    public void setContactListener(final ContactListener pContactListener) {
        this.mWorld.setContactListener(pContactListener);
    }

    public Body createBody(final BodyDef pBodyDef) {
        return this.mWorld.createBody(pBodyDef);
    }

    public Joint createJoint(final JointDef pJointDef) {
        return this.mWorld.createJoint(pJointDef);
    }

    public void destroyJoint(final Joint pJoint) {
        this.mWorld.destroyJoint(pJoint);
    }
}
