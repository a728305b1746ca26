/*
 * Builds a Box2D ragdoll of twelve dynamic bodies joined by eleven revolute joints around a given
 * anchor. It then breaks one joint chosen from the hit coordinates so that part separates, and
 * picks per-variant sprites. All of this happens in the constructor, so BodyFactory's world must
 * already exist. The constructor must also run outside a world step, because Box2D refuses to
 * create bodies or joints while the world is locked. ZombieManager reads destroyedJoint to pick
 * which body gets an extra impulse, and copies decapitated to the zombie.
 */
package com.garbetia.stupid.bloody.zombies.monsters.level;

import com.base.graphics.animation.SpriteAnimation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.physics.BodyFactory;

/** The {@link Zombie} ragdoll */
public final class ZombieRagdoll {

	public static final int startingPosition = 80;

	public Sprite bloodFrame, woundFrame;
	public float bloodAngle, torsoAngle;

	private final Vector2 anchor = new Vector2();
	private GameAssets assets = GameAssets.instance;
	private float limbHeight = .4f;
	private float limbWidth = .2f;
	private float torsoHeight = .7f;
	private float torsoWidth = .5f;
	private float headRadius = .2f;
	/**
	 * The head joint scales this by 15, lifting its head-side anchor from -0.2 to 0.1.
	 */
	private float jointSlack = 0.02f;
	public Filter collisionFilter = BodyFactory.instance.enemyFilter;
	/**
	 * Must stay declared after collisionFilter, since field initializers run in textual order and
	 * would otherwise read a null filter and throw. The bits are copied as primitives, so later
	 * edits to the shared filter do not reach this ragdoll.
	 */
	private final short categoryBits = collisionFilter.categoryBits;
	private final short maskBits = collisionFilter.maskBits;
	public boolean freshHit = true;
	/**
	 * Joints are added in creation order, and both the hit checks below and ZombieManager's switch
	 * rely on that order. The indices are 0 head, 1 shoulder, 2 elbow, 3 wrist, 4 hip, 5 knee, 6
	 * left hip, 7 left knee, 8 right hip, 9 right knee and 10 left foot.
	 */
	public Array<Joint> joints = new Array<Joint>();
	/**
	 * One definition is reused for every joint, so any field that is not reset carries over. The
	 * wrist inherits the elbow's limits and the left foot inherits the right knee's.
	 */
	private RevoluteJointDef jointDef = new RevoluteJointDef();
	/**
	 * This stays -1 when no hit branch matches, and ZombieManager's switch has no case for it, so
	 * no body gets the extra impulse.
	 */
	public int destroyedJoint = -1;
	public Vector2 woundOffset = new Vector2();
	public Vector2 localPoint = new Vector2();
	public Vector2 worldPoint = new Vector2();
	public Vector2 woundPoint = new Vector2();
	public SpriteAnimation<Sprite> bloodAnimation = new SpriteAnimation<>(assets.bodyBloodAnimation);
	public SpriteAnimation<Sprite> woundAnimation = new SpriteAnimation<>(assets.partsBloodAnimation);
	private int variant;
	private World world;

	public Body headBody, torsoBody, upperArmBody, lowerArmBody, hipBody, spineBody,
			thighBody, footBody, leftLegUpperBody, leftLegLowerBody, rightLegUpperBody, rightLegLowerBody;
	/**
	 * Each creation overwrites this, so after construction it refers to the left foot joint.
	 */
	public Joint lastJoint;
	/**
	 * Set only by the branch for hitY above 1.5, which breaks joint 0 between head and torso.
	 */
	public boolean decapitated;
	public Sprite headSprite, torsoSprite, leftHandSprite, rightHandSprite, leftArmSprite, rightArmSprite, leftUpperLegSprite;
	public Sprite leftLowerLegSprite, rightUpperLegSprite, rightLowerLegSprite, leftPunchSprite, rightPunchSprite;
	public boolean initialized;

	public ZombieRagdoll (Vector2 anchor, int variant, float hitX, float hitY) {

		this.variant = variant;
		this.world = BodyFactory.instance.world;

		// Set position
		this.anchor.set(anchor);
		// The vector is copied so the caller's position is left unchanged. Raising it by 0.6 makes
		// the anchor the line where the head's lowest point meets the torso's top edge.
		this.anchor.y += 0.6f;

		// Head
		BodyDef headDef = new BodyDef();
		headDef.type = BodyType.DynamicBody;
		Body head = world.createBody(headDef);
		CircleShape circle = new CircleShape();
		circle.setRadius(headRadius);
		FixtureDef headFixture = new FixtureDef();
		// With radius 0.2 the head's area is about 0.126, giving a mass of about 0.047 at this
		// density.
		headFixture.density = 0.375f;
		headFixture.friction = 0.5f;
		headFixture.restitution = 0.3f;
		headFixture.filter.categoryBits = categoryBits;
		headFixture.filter.maskBits = this.maskBits;
		headFixture.shape = circle;
		head.createFixture(headFixture);
		// Box2D copies the shape into the fixture, so the native circle can be freed right away.
		circle.dispose();
		head.setUserData("zdead");
		headBody = head;
		// A centre at anchor.y + 0.2 puts the head's bottom exactly on the anchor.
		headBody.setTransform(this.anchor.x, this.anchor.y + headRadius, 0);

		torsoBody = createLimb(world, BodyType.DynamicBody,
			torsoWidth, torsoHeight, 0.375f, categoryBits, this.maskBits);

		// Offsetting by half the size puts the torso's top-left corner on the anchor: for 0.5 by
		// 0.7 the centre lies 0.25 right of and 0.35 below it.
		torsoBody.setTransform(this.anchor.x + torsoWidth / 2, this.anchor.y - torsoHeight / 2, 0);

		// Arms
		upperArmBody = createLimb(world, BodyType.DynamicBody, limbWidth, limbHeight, 0.375f, categoryBits, this.maskBits);
		upperArmBody.setTransform(this.anchor.x + 0.45f, this.anchor.y, 0);

		lowerArmBody = createLimb(world, BodyType.DynamicBody, limbWidth, limbHeight, 0.375f, categoryBits, this.maskBits);
		lowerArmBody.setTransform(this.anchor.x + 0.45f, this.anchor.y - 0.7f + limbHeight, 0);

		hipBody = createLimb(world, BodyType.DynamicBody, limbWidth, limbHeight, 0.375f, categoryBits, this.maskBits);
		hipBody.setTransform(this.anchor.x + 0.35f, this.anchor.y - 0.5f, 0);

		spineBody = createLimb(world, BodyType.DynamicBody, limbWidth, limbHeight, 0.375f, categoryBits, this.maskBits);
		spineBody.setTransform(this.anchor.x - 0.04f, this.anchor.y - 0.3f, 0);

		// At three times the other limbs' density, this 0.2 by 0.4 box weighs 0.09 instead of
		// 0.03.
		thighBody = createLimb(world, BodyType.DynamicBody, limbWidth, limbHeight, 1.125f, categoryBits, this.maskBits);
		thighBody.setTransform(this.anchor.x - 0.02f, this.anchor.y - limbHeight - 0.2f, (float)Math.toRadians(-75));

		footBody = createLimb(world, BodyType.DynamicBody, limbWidth, limbHeight, 0.375f, categoryBits, this.maskBits);
		footBody.setTransform(this.anchor.x - 0.1f, this.anchor.y - 0.8f, (float)Math.toRadians(45));

		// Legs
		leftLegUpperBody = createLimb(world, BodyType.DynamicBody, limbWidth, limbHeight, 0.375f, categoryBits, this.maskBits);
		// A centre 1.0 below the anchor puts this leg's top edge 0.1 below the torso's bottom at
		// -0.7. The lower leg centred at -1.4 then touches it at -1.2.
		leftLegUpperBody.setTransform(this.anchor.x + 0.1f, this.anchor.y - (torsoHeight + .3f), 0);

		leftLegLowerBody = createLimb(world, BodyType.DynamicBody, limbWidth, limbHeight, 0.375f, categoryBits, this.maskBits);
		leftLegLowerBody.setTransform(this.anchor.x + 0.2f, this.anchor.y - (torsoHeight + .7f), 0);

		rightLegUpperBody = createLimb(world, BodyType.DynamicBody, limbWidth, limbHeight, 0.375f, categoryBits, this.maskBits);
		rightLegUpperBody.setTransform(this.anchor.x + 0.4f, this.anchor.y - (torsoHeight + .30f), 0);

		rightLegLowerBody = createLimb(world, BodyType.DynamicBody, limbWidth, limbHeight, 0.375f, categoryBits, this.maskBits);
		rightLegLowerBody.setTransform(this.anchor.x + 0.4f, this.anchor.y - (torsoHeight + .7f), 0);
		
		// Joints
		jointDef.bodyA = headBody;
		jointDef.bodyB = torsoBody;
		// The anchors work out to (0.1, 0.1) on the head and (-0.15, 0.55) on the torso.
		jointDef.localAnchorA.set((headRadius - 0.1f), -1.f * headRadius + 15.0f * jointSlack);
		jointDef.localAnchorB.set(torsoWidth/2 - 0.4f, torsoHeight/2 + 0.2f);
		// With the limit enabled and the fresh definition's lower and upper angles both zero, the
		// head cannot rotate against the torso. This is the only joint whose bodies collide.
		jointDef.collideConnected = true;
		jointDef.enableLimit = true;
		lastJoint = world.createJoint(jointDef);
		joints.add(lastJoint);

		// Shoulder joint
		jointDef.bodyA = torsoBody;
		jointDef.bodyB = upperArmBody;
		jointDef.localAnchorA.set(0, torsoHeight / 2 + 0.1f);
		jointDef.localAnchorB.set(limbWidth - 0.3f, limbHeight / 2);
		jointDef.collideConnected = false;
		jointDef.enableLimit = true;
		jointDef.lowerAngle = (float)-Math.PI * 2.0f;
		jointDef.upperAngle = 0f;
		lastJoint = world.createJoint(jointDef);
		joints.add(lastJoint);

		// Elbow joint
		jointDef.bodyA = upperArmBody;
		jointDef.bodyB = lowerArmBody;
		jointDef.localAnchorA.set(0, -limbHeight / 2 + jointSlack);
		jointDef.localAnchorB.set(0, limbHeight / 2 + jointSlack - 0.05f);
		jointDef.enableLimit = true;
		jointDef.lowerAngle = (float)-Math.PI / 8;
		jointDef.upperAngle = (float)Math.PI * 2 / 3;
		lastJoint = world.createJoint(jointDef);
		joints.add(lastJoint);

		// Wrist joint
		jointDef.bodyA = lowerArmBody;
		jointDef.bodyB = hipBody;
		jointDef.localAnchorA.set(-0.1f, -3 * jointSlack);
		jointDef.localAnchorB.set(0.1f, 0);
		// No new angles are set, so the wrist keeps the elbow's range of -π/8 to 2π/3.
		jointDef.enableLimit = true;
		lastJoint = world.createJoint(jointDef);
		joints.add(lastJoint);

		// Hip joint
		jointDef.bodyA = torsoBody;
		jointDef.bodyB = spineBody;
		jointDef.localAnchorA.set(torsoWidth / 2 - 0.5f, torsoHeight / 2 - jointSlack * 3);
		jointDef.localAnchorB.set(0, -limbHeight / 2);
		jointDef.collideConnected = false;
		// This is the only joint left without limits, so the next joint must switch enableLimit
		// back on.
		jointDef.enableLimit = false;
		lastJoint = world.createJoint(jointDef);
		joints.add(lastJoint);

		// Knee joint
		jointDef.bodyA = spineBody;
		jointDef.bodyB = thighBody;
		jointDef.localAnchorA.set(0, limbHeight / 2 - jointSlack);
		jointDef.localAnchorB.set(0.1f, -limbHeight / 2 + 3 * jointSlack);
		jointDef.enableLimit = true;
		jointDef.lowerAngle = (float)-Math.PI / 8;
		jointDef.upperAngle = 0f;
		lastJoint = world.createJoint(jointDef);
		joints.add(lastJoint);

		// Left Hip joint
		jointDef.bodyA = torsoBody;
		jointDef.bodyB = leftLegUpperBody;
		jointDef.localAnchorA.set(torsoWidth / 2 - 0.4f, -torsoHeight / 2 - jointSlack);
		jointDef.localAnchorB.set(0, limbHeight / 2 + jointSlack);
		jointDef.enableLimit = true;
		jointDef.lowerAngle = (float)-Math.PI / 8;
		jointDef.upperAngle = (float)Math.PI / 8;
		lastJoint = world.createJoint(jointDef);
		joints.add(lastJoint);

		// Left Knee joint
		jointDef.bodyA = leftLegUpperBody;
		jointDef.bodyB = leftLegLowerBody;
		jointDef.localAnchorA.set(0.1f, -limbHeight / 2 + jointSlack);
		jointDef.localAnchorB.set(0, limbHeight / 2 - jointSlack);
		jointDef.enableLimit = true;
		jointDef.lowerAngle = (float)-(Math.PI / 2);
		jointDef.upperAngle = (float)(Math.PI / 16);
		lastJoint = world.createJoint(jointDef);
		joints.add(lastJoint);

		// Right Hip joint
		jointDef.bodyA = torsoBody;
		jointDef.bodyB = rightLegUpperBody;
		jointDef.localAnchorA.set(torsoWidth / 2 - 0.1f, -torsoHeight / 2 - jointSlack);
		jointDef.localAnchorB.set(0, limbHeight / 2 + jointSlack);
		jointDef.enableLimit = true;
		jointDef.lowerAngle = (float)-Math.PI / 8;
		jointDef.upperAngle = (float)Math.PI / 8;
		lastJoint = world.createJoint(jointDef);
		joints.add(lastJoint);

		// Right Knee joint
		jointDef.bodyA = rightLegUpperBody;
		jointDef.bodyB = rightLegLowerBody;
		jointDef.localAnchorA.set(0, -limbHeight / 2 + jointSlack);
		jointDef.localAnchorB.set(0, limbHeight / 2 - jointSlack);
		jointDef.enableLimit = true;
		jointDef.lowerAngle = (float)-(Math.PI / 2);
		jointDef.upperAngle = (float)(Math.PI / 16);
		lastJoint = world.createJoint(jointDef);
		joints.add(lastJoint);

		// Left Foot joint
		jointDef.bodyA = thighBody;
		jointDef.bodyB = footBody;
		jointDef.localAnchorA.set(-0.2f, limbHeight / 2 - 0.12f);
		jointDef.localAnchorB.set(0.1f, 0);
		// Keeps the right knee's range of -π/2 to π/16.
		jointDef.enableLimit = true;
		lastJoint = world.createJoint(jointDef);
		joints.add(lastJoint);

		// Destroy a joint depending on the hit position to let the body parts drop.
		// The destroyed joint index tells which body gets the extra impulse:
		// 0 - headBody
		// 1 - upperArmBody
		// 4 - spineBody
		// 6 - leftLegUpperBody
		// 7 - leftLegLowerBody
		// 8 - rightLegUpperBody
		// 9 - rightLegLowerBody
		if (hitY > 1.5f) {
			// Branches run in order and the first match wins. All comparisons are strict, so some
			// hits break nothing. These are a hitY of exactly 1.5, any hitY from 0.7 through 1.1,
			// or a lower-zone hitX from 0.1 through 0.7.
			world.destroyJoint(joints.get(0));
			this.decapitated = true;
			this.destroyedJoint = 0;
			// woundOffset becomes (0, 1.0).
			this.woundOffset.set(0, 1.5f - 0.5f);
		} else if (hitY < 0.7f && hitY > 0.4f && hitX < 0.1f) {
			// For example, hitX 0.05 with hitY 0.5 lands here, breaking the torso to left upper
			// leg joint with woundOffset (-0.1, 0.3).
			world.destroyJoint(joints.get(6));
			this.destroyedJoint = 6;
			this.woundOffset.set(-0.1f, 0.3f);
		} else if (hitY < 0.7f && hitY > 0.4f && hitX > 0.7f) {
			world.destroyJoint(joints.get(8));
			this.destroyedJoint = 8;
			this.woundOffset.set(0.1f, 0.3f);
		} else if (hitY < 0.4f && hitX < 0.1f) {
			world.destroyJoint(joints.get(7));
			this.destroyedJoint = 7;
			this.woundOffset.set(-0.1f, 0.1f);
		} else if (hitY < 0.4f && hitX > 0.7f) {
			world.destroyJoint(joints.get(9));
			this.destroyedJoint = 9;
			this.woundOffset.set(0.1f, 0.1f);
		} else if (hitY < 1.5f && hitY > 1.1f && hitX < 0.1f) {
			world.destroyJoint(joints.get(1));
			this.destroyedJoint = 1;
			this.woundOffset.set(-0.2f, 0.5f);
		} else if (hitY < 1.5f && hitY > 1.2f && hitX > 0.7f) {
			// The right-side band starts above 1.2, not 1.1, so hitX 0.8 with hitY 1.15 breaks
			// nothing. A match here breaks the torso-spine joint.
			world.destroyJoint(joints.get(4));
			this.destroyedJoint = 4;
			this.woundOffset.set(0.2f, 0.5f);
		}
		
		// Every sprite array is indexed by variant, so variant must be a valid index in each.
		// ZombieManager remaps variants 3 to 6 onto 5 to 8 before building.
		headSprite = assets.upperHead[variant];
		torsoSprite = assets.torso[variant];
		leftHandSprite = assets.leftHand[variant];
		rightHandSprite = assets.rightHand[variant];
		leftArmSprite = assets.leftArm[variant];
		rightArmSprite = assets.rightArm[variant];
		leftUpperLegSprite = assets.leftUpperLeg[variant];
		rightUpperLegSprite = assets.rightUpperLeg[variant];
		leftLowerLegSprite = assets.leftLowerLeg[variant];
		rightLowerLegSprite = assets.rightLowerLeg[variant];
		leftPunchSprite = assets.leftPunch[variant];
		rightPunchSprite = assets.rightPunch[variant];
		
		initialized = true;
	}
	
	/**
	 * Converts the body's angle from radians to the sprite's degrees. The position is shifted by
	 * half the sprite's size so the sprite's centre lands on the body position, which is the
	 * centre of these shapes.
	 */
	public static void syncSprite(Sprite sprite, Body body) {
		
		// Radians to degrees
		sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
		sprite.setPosition(body.getPosition().x - sprite.getWidth() / 2, body.getPosition().y - sprite.getHeight() / 2);
	}
	
	// Utility method for creating limb bodies
	private static Body createLimb(World world, BodyType type, float width, float height, float density,
			short categoryBits, short maskBits) {

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = type;
		Body body = world.createBody(bodyDef);

		PolygonShape poly = new PolygonShape();
		// setAsBox takes half extents, so the limb sizes of 0.2 by 0.4 span -0.1 to 0.1 by -0.2 to
		// 0.2.
		poly.setAsBox(width / 2, height / 2);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = density;
		fixtureDef.filter.categoryBits = categoryBits;
		fixtureDef.filter.maskBits = maskBits;
		fixtureDef.shape = poly;
		fixtureDef.friction = 0.5f;
		fixtureDef.restitution = 0.3f;

		body.createFixture(fixtureDef);
		poly.dispose();
		body.setUserData("zdead");
		return body;
	}
}
