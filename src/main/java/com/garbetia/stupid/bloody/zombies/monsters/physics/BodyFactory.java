/*
 * Builds Box2D bodies in one World. Body type, shape size and collision filter come from the
 * userData string callers pass. Each object kind has one category bit and a mask of the kinds it
 * may touch, and names the methods don't match keep Box2D's default filter. createRope chains box
 * bodies with revolute joints under a static edge and records the chain joints in ropeJoints and
 * lastJoint. The single-shape methods leave bodies at the world origin for callers to place.
 */
package com.garbetia.stupid.bloody.zombies.monsters.physics;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;

/**
 * Creates the Box2D bodies used in the game, with their collision filters.
 */
public final class BodyFactory {

	// Shared BodyFactory instance
	public static BodyFactory instance;
	
	public World world;
	
	/**
	 * Each category is one bit, so masks combine them with OR; 14 of a short's 16 bits are used,
	 * and 0x8000 would need a cast since 32768 exceeds Short.MAX_VALUE.
	 */
	public final short boundaryCategory=0x0001,bulletCategory=0x0002,heroCategory=0x0004,enemyCategory=0x0008;
	public final short reflectCategory=0x0010,tyreCategory=0x0020,explosionCategory=0x0040,ropeCategory=0x0080;
	public final short ironCategory=0x0100,boxCategory=0x0200,stoneCategory=0x0400,bombCategory=0x0800;
	public final short movingCategory=0x1000,pipeCategory=0x2000;
	
	/**
	 * Box2D lets two fixtures collide only when each category bit is in the other's mask. Bullet
	 * and reflect collide because each mask lists the other, while bullet and stone never do since
	 * neither mask lists the other.
	 */
	public final short boundaryMask=
                                    boundaryCategory|bulletCategory|heroCategory|enemyCategory|tyreCategory|
			                        ironCategory|boxCategory|stoneCategory|bombCategory;
	public final short bulletMask=
			                        boundaryCategory|enemyCategory|reflectCategory|tyreCategory|ropeCategory|
			                        ironCategory|boxCategory|bombCategory|movingCategory|pipeCategory;
	public final short heroMask=
			                        boundaryCategory;
	public final short enemyMask=
			                        boundaryCategory|bulletCategory|tyreCategory|explosionCategory|
			                        ironCategory|boxCategory|stoneCategory|movingCategory;
	public final short reflectMask=
			                        bulletCategory;
	public final short tyreMask=
			                        boundaryCategory|bulletCategory|enemyCategory|tyreCategory|
			                        explosionCategory|ironCategory|boxCategory|movingCategory;
	public final short explosionMask=
			                        enemyCategory|tyreCategory|ironCategory|boxCategory|
			                        stoneCategory|bombCategory|movingCategory;
	public final short ropeMask=
			                        bulletCategory;
	public final short ironMask=
			                        boundaryCategory|bulletCategory|enemyCategory|tyreCategory|explosionCategory|
			                        ironCategory|boxCategory|stoneCategory|bombCategory|movingCategory;
	public final short boxMask=
			                        boundaryCategory|bulletCategory|enemyCategory|tyreCategory|explosionCategory|
			                        ironCategory|boxCategory|bombCategory|movingCategory;
	public final short stoneMask=
			                        boundaryCategory|enemyCategory|explosionCategory|ironCategory|
			                        stoneCategory|bombCategory|movingCategory;
	/**
	 * movingMask leaves out boundaryCategory and boundaryMask leaves out movingCategory, so moving
	 * platforms pass through boundaries but still meet every kind listed here, as each of those
	 * masks includes movingCategory.
	 */
	public final short movingMask=
			                        bulletCategory|enemyCategory|tyreCategory|explosionCategory|ironCategory|boxCategory|stoneCategory;
	public final short pipeMask=
			                        bulletCategory;
	public final short bombMask=
			                        boundaryCategory|bulletCategory|explosionCategory|ironCategory|boxCategory|stoneCategory;
	
	public Filter enemyFilter=new Filter(),bombFilter=new Filter();
	
	/**
	 * Creates a factory that builds bodies in the given world.
	 */
	BodyFactory(World world) {
		this.world = world;
		// enemyFilter narrows enemy contacts to boundary and box, a subset of enemyMask;
		// bombFilter keeps the bomb category but touches only boundary.
		enemyFilter.categoryBits=enemyCategory;
		enemyFilter.maskBits=boundaryCategory|boxCategory;
    	bombFilter.categoryBits=bombCategory;
    	bombFilter.maskBits=boundaryCategory;
	}

	/**
	 * Creates a static edge body that reflects bullets.
	 * 
	 * @param len
	 *            The length of the edge
	 * @return The Body
	 */
	public Body createEdge( float len) {

		final BodyDef bodyDef = new BodyDef();
		final Body body = world.createBody(bodyDef);
		final EdgeShape shape = new EdgeShape();
		shape.set(0, 0, 0, len);

		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.friction = 0f;
		fixtureDef.filter.categoryBits = reflectCategory;
		fixtureDef.filter.maskBits = reflectMask;

		body.createFixture(fixtureDef);
		// createFixture copies the shape into the fixture, so the native shape can be freed right
		// after; every create method keeps this order.
		shape.dispose();
		return body;
	}
	

	/**
	 * width and height are half-extents, so 1 and 0.5 give a 2 by 1 box. Unmatched names keep the
	 * default filter, category 0x0001 and all mask bits, which is boundaryCategory. userData only
	 * picks settings and is not stored on the body.
	 */
	public Body createBox(final float density,
			final float restitution, final float width, final float height,final boolean dynamic,
			final String userData) {
		final BodyDef bodyDef = new BodyDef();
		if(dynamic)
		  bodyDef.type = BodyType.DynamicBody;
		else
		  bodyDef.type = BodyType.StaticBody;
		  
		// movingpf becomes kinematic whatever dynamic says, so collisions don't push it.
		if(userData.equals("movingpf")){
		  bodyDef.type = BodyType.KinematicBody;	
		}
		
		final Body body = world.createBody(bodyDef);

		final PolygonShape shape = new PolygonShape();
		shape.setAsBox(width, height);

		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = density;
		fixtureDef.restitution = restitution;
		if (userData.equals("box0") || userData.equals("box1")||userData.equals("box2")) {
			fixtureDef.filter.categoryBits = boxCategory;
			fixtureDef.filter.maskBits = boxMask;
		}else if(userData.equals("boundary")){
			fixtureDef.friction=1;
			fixtureDef.filter.categoryBits=boundaryCategory;
			fixtureDef.filter.maskBits=boundaryMask;
		}else if(userData.equals("hero")){
			fixtureDef.filter.categoryBits=heroCategory;
			fixtureDef.filter.maskBits=heroMask;
		}else if(userData.equals("enemy")){
			fixtureDef.friction=1;
			fixtureDef.filter.categoryBits=enemyCategory;
			fixtureDef.filter.maskBits=enemyMask;
		}else if(userData.equals("ironbeam")||userData.equals("wood")){
			fixtureDef.friction=1;
			fixtureDef.restitution=0;
			fixtureDef.filter.categoryBits=ironCategory;
			fixtureDef.filter.maskBits=ironMask;
		}else if(userData.equals("bomb")){
			fixtureDef.filter .categoryBits=bombCategory;
			fixtureDef.filter.maskBits = bombMask;
		}else if(userData.equals("reflectbody")||userData.equals("reflectbeam")){
			fixtureDef.filter .categoryBits=reflectCategory;
			fixtureDef.filter.maskBits = reflectMask;
		}else if(userData.equals("movingpf")){
			fixtureDef.friction=1;
			fixtureDef.filter .categoryBits=movingCategory;
			fixtureDef.filter.maskBits = movingMask;
		}

		body.createFixture(fixtureDef);
		shape.dispose();

		return body;
	}

	/**
	 * Only bullet (radius 0.02) and explosion (radius 0.09) get a radius, a filter and zero
	 * gravity scale. Other names keep CircleShape's default radius and the default filter. Setting
	 * the radius after assigning the shape works because the fixture is made from it only at
	 * createFixture.
	 */
	public Body createBullet(final float density,
			 final float restitution,
			final String userData) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;

		final Body body = world.createBody(bodyDef);
		final CircleShape shape = new CircleShape();

		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = density;
		fixtureDef.restitution = restitution;
		fixtureDef.friction = 0f;
		
		
		if(userData.equals("bullet")){
			shape.setRadius(0.02f);
			fixtureDef.filter.categoryBits=bulletCategory;
			fixtureDef.filter.maskBits = bulletMask;
			body.setGravityScale(0f);
		}else if(userData.equals("explosion")){
			shape.setRadius(0.09f);
		   fixtureDef.filter.categoryBits = explosionCategory;
		   fixtureDef.filter.maskBits = explosionMask;
			body.setGravityScale(0f);
		}
	
		body.createFixture(fixtureDef);
		shape.dispose();
		return body;
	}

	/**
	 * width is the radius. Tyres collide with each other, since tyreMask includes tyreCategory,
	 * and piperun meets only bullets.
	 */
	public Body createCircle(final float density,
			final float restitution, float width,final String userData,
			final boolean dynamic) {
		final BodyDef bodyDef = new BodyDef();
		if(dynamic)
			  bodyDef.type = BodyType.DynamicBody;
		  else
			  bodyDef.type = BodyType.StaticBody;
		
		final Body body = world.createBody(bodyDef);
		final CircleShape shape = new CircleShape();
		shape.setRadius(width);

		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = density;
		fixtureDef.restitution = restitution;
		if (userData.equals("tyre0")
				||userData.equals("tyre1")||userData.equals("tyre2")) {
			fixtureDef.filter.categoryBits=tyreCategory;
			fixtureDef.filter.maskBits=tyreMask;
		}else if(userData.equals("stone0")||userData.equals("stone1")){
			fixtureDef.filter.categoryBits=stoneCategory;
			fixtureDef.filter.maskBits=stoneMask;
		}else if(userData.equals("piperun")){
			fixtureDef.filter.categoryBits=pipeCategory;
			fixtureDef.filter.maskBits=pipeMask;
			
		}
		body.createFixture(fixtureDef);
		shape.dispose();
		return body;
	}
	
	/**
	 * Last joint between two segments from the latest createRope call; unchanged when that rope
	 * has one segment.
	 */
	public Joint lastJoint;
	
	/**
	 * Segment joints of every rope built by this factory; createRope only appends, and edge joints
	 * are not added.
	 */
	public Array<Joint> ropeJoints=new Array<Joint>();
	
	/**
	 * rope is the segment count and must be at least 1, or bodies[0] throws after the edge body
	 * already exists. Each segment is a box the sprite's size, named "rope", then ropeId, then its
	 * index.
	 */
	public Body[] createRope(int ropeId, Sprite sprite, Vector2 anchor,
			int rope) {
		final BodyDef bodyDef = new BodyDef();
		final float spriteHt = sprite.getHeight() / 2;
		bodyDef.position.x = anchor.x;
		bodyDef.position.y = anchor.y;
		
		final PolygonShape polyShape = new PolygonShape();
		polyShape.setAsBox(sprite.getWidth()/2f, sprite.getHeight()/2f);
		
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = polyShape;
		fixtureDef.density = 3f;
		fixtureDef.filter.categoryBits=ropeCategory;
		fixtureDef.filter.maskBits=ropeMask;
		
		final Body[] bodies=new Body[rope];
		for (int i = 0; i < bodies.length; i++) {
			bodyDef.type = BodyType.DynamicBody;
			// Centers step down one sprite height: anchor.y 5 and sprite height 0.4 give 5, 4.6
			// and 4.2. The shared bodyDef only needs position and type per segment.
			bodyDef.position.y = anchor.y - i * spriteHt*2;
			bodies[i]=world.createBody(bodyDef);
			bodies[i].setUserData("rope"+ropeId+i);
			bodies[i].createFixture(fixtureDef);
		}
		polyShape.dispose();
		
		// The rope hangs from a vertical edge just above the anchor
		final Body edgeBody=createEdge(.5f);
		// Rotating the local edge by 90 degrees makes it run from (anchor.x, anchor.y + 0.3) to
		// (anchor.x - 0.5, anchor.y + 0.3). It keeps createEdge's reflect filter, so bullets
		// bounce off it.
		edgeBody.setTransform(anchor.x, anchor.y + .3f, 90f* MathUtils.degreesToRadians);
		final RevoluteJointDef jointDef=new RevoluteJointDef();
		// A static body's world center is its origin, so the top segment pivots 0.3 above its own
		// center.
		jointDef.initialize(edgeBody, bodies[0], edgeBody.getWorldCenter());
		world.createJoint(jointDef);
		
		for(int i=0;i<bodies.length-1;i++){
			// Pivots sit where segments meet: with the numbers above, spriteHt 0.2 gives 4.8 for
			// segments 0 and 1 and 4.4 for 1 and 2. initialize resets bodies and anchors on each
			// call.
			jointDef.initialize(bodies[i], bodies[i+1], new Vector2(anchor.x, anchor.y - spriteHt - 2f * spriteHt * i));
			lastJoint=world.createJoint(jointDef);
			ropeJoints.add(lastJoint);
		}
		return bodies;
	}
	
}
