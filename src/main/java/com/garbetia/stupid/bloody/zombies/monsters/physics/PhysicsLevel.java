/*
 * Runs one playable level on a Box2D world. The constructor builds the world, cannon, bullets,
 * zombies, bombs and level pieces, sizes per-zombie and per-shell arrays, and installs a contact
 * listener. Bodies are told apart by String user data made of a type prefix and a numeric suffix.
 * Matching in the listener parses those suffixes into shared index fields such as enemyIndex and
 * bulletIndex, which the rest of the callback and later update calls read. Rope cuts, bomb
 * triggers and beam reflections found in callbacks are left in flags and arrays that update acts
 * on after stepping the world. Callers use aimAt for input, update once per frame and dispose at
 * the end.
 */
package com.garbetia.stupid.bloody.zombies.monsters.physics;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.game.view.ViewCamera;
import com.game.core.Prefs;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.GameSettings;
import com.garbetia.stupid.bloody.zombies.monsters.level.Bullet;
import com.garbetia.stupid.bloody.zombies.monsters.level.BulletManager;
import com.garbetia.stupid.bloody.zombies.monsters.level.BombManager;
import com.garbetia.stupid.bloody.zombies.monsters.level.CharacterActor;
import com.garbetia.stupid.bloody.zombies.monsters.level.ExplosionSystem;
import com.garbetia.stupid.bloody.zombies.monsters.level.Level;
import com.garbetia.stupid.bloody.zombies.monsters.level.Platform;
import com.garbetia.stupid.bloody.zombies.monsters.level.Structure;
import com.garbetia.stupid.bloody.zombies.monsters.level.Zombie;
import com.garbetia.stupid.bloody.zombies.monsters.level.ZombieManager;

public final class PhysicsLevel {
	/**
	 * Set when the last zombie dies so that update stores the final score, high score and stars
	 * once, outside the contact callback.
	 */
	boolean scoreUpdatePending;
	/**
	 * Running level score: a kill adds 1000, a headshot 2000, and clearing every zombie adds 3000
	 * for each entry counted in Structure.spareCount.
	 */
	int score;
	public int shots;
	private Structure hitPiece;
	private float aimLength, aimDistSqX, aimDistSqY;
	float hitX, hitY;
	public float aimX, aimY, aimAngle;
	/**
	 * getInfo writes these whenever matchPair or matchFirst recognises a body, so each holds the
	 * index parsed from the most recent matching contact; ropeRow and ropeIndex are parsed in the
	 * rope branch instead.
	 */
	int enemyIndex, bombIndex, bulletIndex, reflectIndex, ropeIndex, ropeRow, pipeIndex;
	/**
	 * Signs applied to a reflected bullet's speed magnitudes; redirectBullet sets them from the
	 * exit beam's angle, and they keep their values between reflections.
	 */
	private int dirX = 1, dirY = 1;
	/**
	 * Seconds left before the rest of a cut rope row is removed; all rows share this one timer,
	 * and it is restored to 2 after a row is cleared.
	 */
	private float cutTimer = 2;
	private final float maxCutTime = 40;
	/**
	 * Fixed physics step: the world always advances 1/60 s per update, while sprite and game
	 * timers use the real deltaTime.
	 */
	private float timeStep = 1 / 60f;
	private Vector2 velocity = new Vector2();
	/**
	 * Distance from a reflect beam's centre to the bullet's contact point, stored as magnitudes
	 * and cleared by redirectBullet after use.
	 */
	float offsetX, offsetY;
	private float scaleX = 1, scaleY = 1;
	public int bonusIndex;
	public boolean ropeCutPending;
	/**
	 * One flag per rope row, raised when any segment of that row is shot, so that update can drop
	 * the row's remaining segments later.
	 */
	public boolean[] ropeCut = new boolean[3];
	public boolean bulletsActive;
	public boolean aiming;
	/**
	 * Far end of the aim ray; update seeds it 25 units out along the aim, and the ray callback
	 * pulls it in to a boundary or beam hit.
	 */
	Vector2 rayEnd = new Vector2(0, 0);
	Vector2 rayUnused = new Vector2();
	Vector2 rayStart = new Vector2();
	/**
	 * Aim point in world units, set by aimAt and read by the aim ray in update.
	 */
	Vector2 target = new Vector2();
	public int starRating;
	int enemyHitCount, bombHitCount;
	// Clips the aim line at boundaries and beams; every other fixture is ignored
	RayCastCallback rayCallback = new RayCastCallback() { @Override public final float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
		Object userData = fixture.getBody().getUserData();
		if (userData!=null&&userData instanceof String) {
			if (((String) userData).startsWith("boundary")||
				((String) userData).startsWith("beam")) {
				rayEnd.set(point.x,point.y);
			} else {
				fraction = -1;
			}
		}
		// This follows Box2D ray-cast rules: returning fraction shortens the ray to this hit, so
		// later reports lie closer, and -1 makes the world skip the fixture and keep the ray as it
		// was.
		return fraction;
	}};
	ShapeRenderer shapes = new ShapeRenderer();
	public int markerIndex;
	public GameAssets assets = GameAssets.instance;
	GameSettings scores = GameSettings.getInstance();
	public ViewCamera camera;
	public Sprite aimLine;
	private World world;
	
	BodyFactory collisionFilters;
	public CharacterActor cannon;
	public BulletManager projectiles;
	public ZombieManager enemies;
	public BombManager bombs;
	public Level level;
	
	public Sprite[] headshotPopups, killPopups, bonusPopups;
	public boolean[] headshots, popupVisible;
	public float[] popupTimers, bonusTimers;
	private int maxScore;
	public ExplosionSystem pipeSwitches;
	int[] pipeStates;
	boolean[] enemyHandled;
	public Array<Sprite> shellMarkers;
	public boolean[] markerUsed;
	private int bulletCount;
	public boolean[] bulletHit;

	/**
	 * Builds the level for a cannon at (cannonX, cannonY) in world units; the arrays below read
	 * enemies.spawnCount and Structure.spareCount only after ZombieManager and Level have been
	 * constructed.
	 */
	public PhysicsLevel (float cannonX, float cannonY) {
		// Clears the stored score for the current world and level, so a replay starts from zero.
		scores.setLevelScore(scores.currentWorld, scores.currentLevel, 0);
		camera = new ViewCamera(21.35f, 16.05f);
		aimLine = new Sprite(assets.ray);
		aimLine.setOrigin(0, aimLine.getHeight() / 2);
		
		// Gravity pulls down at 10 units per second squared; the false argument turns body
		// sleeping off for this world.
		world = new World(new Vector2(0, -10), false);
		// Publishes the factory through its static instance so other code can build bodies in this
		// world; collisionFilters keeps the same object for the filter data set on contacts.
		BodyFactory.instance = new BodyFactory(world);
		collisionFilters = BodyFactory.instance;
		
		cannon = new CharacterActor();
		assets.trailRenderer.setProjection(camera.combined);
		projectiles = new BulletManager();
		enemies = new ZombieManager();
		
		// Structure keeps these lists and counters in static fields, so they are reset before the
		// Level is built; otherwise counts from a level played earlier would remain.
		Structure.endIndices = new Array<>();
		Structure.endSigns = new Array<>();
		Structure.endPoints = new Array<>();
		Structure.ironbeamCount = 0;
		Structure.woodCount = 0;
		Structure.box0Count = 0;
		Structure.tyre0Count = 0;
		Structure.stone0Count = 0;
		Structure.box1Count = 0;
		Structure.tyre1Count = 0;
		Structure.box2Count = 0;
		Structure.tyre2Count = 0;
		Structure.stone1Count = 0;
		Structure.spareCount = 0;
		bombs = new BombManager();
		level = new Level(cannon, enemies, bombs, cannonY);
		
		// Per-zombie arrays are indexed by the number parsed from "enemy" user data and sized by
		// spawnCount as it stands right after the level is built.
		headshotPopups = new Sprite[enemies.spawnCount];
		killPopups = new Sprite[enemies.spawnCount];
		bonusPopups = new Sprite[Structure.spareCount];
		headshots = new boolean[enemies.spawnCount];
		popupVisible = new boolean[enemies.spawnCount];
		popupTimers = new float[enemies.spawnCount];
		bonusTimers = new float[Structure.spareCount];
		for (int i = 0; i < headshotPopups.length; i++) {
			headshotPopups[i] = new Sprite(assets.headshot);
			killPopups[i] = new Sprite(assets.one);
			popupTimers[i] = 3;
		}
		// Best possible score, used for the star rating. For example, 3 spare entries and 4
		// zombies give 3*3000 + 4*1000 = 13000.
		maxScore = Structure.spareCount*3000 + enemies.spawnCount*1000;
		
		enemies.setStateListener(new Zombie.StateListener() {
			@Override
			public final void onStateChange(boolean beheaded) {
				// headshots is marked at enemyIndex, the index the contact listener last parsed,
				// not at an index passed in by the zombie.
				if (beheaded) { score += 2000; headshots[enemyIndex] = true; } else { score += 1000; }
				scores.setLevelScore(scores.currentWorld, scores.currentLevel, score);
				// killEnemy decrements spawnCount for each newly dead zombie, so zero means the
				// level is cleared. The spare bonus is then added, and the pending flag lets
				// update store the result.
				if (enemies.spawnCount == 0) { scoreUpdatePending = true; score += Structure.spareCount * 3000; }
				scores.setLevelScore(scores.currentWorld, scores.currentLevel, score); 
			}
		});
		
		pipeSwitches = new ExplosionSystem(level);
		// One on/off state per pipe run, toggled by bullet hits.
		pipeStates = new int[Structure.endIndices.size];
		// Guards each zombie so that its kill is processed once, however many contacts it gets
		// afterwards.
		enemyHandled = new boolean[enemies.spawnCount];
		shellMarkers = new Array<Sprite>();
		markerUsed = new boolean[Structure.spareCount];
		// Counts the bullets the shells can fire: weapon type 1 is worth three and any other type
		// one. For example, types 1, 0, 0 give 5, so bulletHit gets 6 slots.
		for (int i = 0; i < Structure.spareCount; i++) {
			if (level.getWeaponType(i) == 1) { bulletCount += 3; }
			else { bulletCount++; }
		}
		bulletHit = new boolean[bulletCount + 1]; // and the shell the video grants
		// One marker per shell, laid out 0.8 units apart, starting 10 units left of the cannon and
		// 5.6 below it. Only the first marker is enlarged, by 0.7 through Sprite.scale, which adds
		// to the current scale.
		for (int i = 0; i < Structure.spareCount; i++) {
			shellMarkers.add(new Sprite(assets.gunShells[level.getWeaponType(i)]));
			shellMarkers.get(i).setPosition(cannonX - 10 + i * .8f, cannonY - 5.6f);
			bonusPopups[i] = new Sprite(assets.three);
			bonusPopups[i].setCenter(shellMarkers.get(i).getX(), shellMarkers.get(i).getY() + .9f);
			bonusTimers[i] = 4;
			if (i == 0) { shellMarkers.get(i).scale(.7f); }
		}
		
		// matchPair is always evaluated before the type checks below because it records the contact's indices
		world.setContactListener(new ContactListener() { @Override public final void beginContact(Contact contact) {
			Object a = contact.getFixtureA().getBody().getUserData();
			Object b = contact.getFixtureB().getBody().getUserData();
			// Any contact made by a bullet whose time has run out removes that bullet; matchFirst
			// has also stored bulletIndex for the branches below.
			if (matchFirst(a,b,"bullet")!=-1&&projectiles.getTimeLeft(bulletIndex)<0) { projectiles.killBullet(bulletIndex); }
			if (matchPair(a, b, "enemy", "bullet")) {
				projectiles.addHit(bulletIndex);
				if (!enemyHandled[enemyIndex]) {
					// hitX and hitY give the hit point relative to a spot 0.4 left of and 1 below
					// the zombie's body position, taken as magnitudes. They are passed to
					// killEnemy and then cleared, so later kill paths pass zeros.
					Vector2[] contactPoints = contact.getWorldManifold().getPoints();
					Zombie enemy = enemies.getZombie(enemyIndex);
					hitX = Math.abs(contactPoints[0].x - Math.abs((enemy.getBodyPosition().x - .4f)));
					hitY = Math.abs(contactPoints[0].y - Math.abs((enemy.getBodyPosition().y - 1)));
					// Whichever fixture belongs to the zombie gets enemyFilter, and the other
					// body's velocity becomes the kill impulse.
					if (a.toString().startsWith("enemy")) {
						contact.getFixtureA().setFilterData(collisionFilters.enemyFilter);
						killEnemy(contact.getFixtureB().getBody().getLinearVelocity(), hitX, hitY);
					} else if (b.toString().startsWith("enemy")) {
						contact.getFixtureB().setFilterData(collisionFilters.enemyFilter);
						killEnemy(contact.getFixtureA().getBody().getLinearVelocity(), hitX, hitY);
					}
					hitX = hitY = 0;
					enemyHandled[enemyIndex] = true;
				}
			} else if (matchPair(a, b, "bullet", "piperun")) {
				projectiles.addHit(bulletIndex);
				if (a.toString().startsWith("piperun")) {
					
				} else if (b.toString().startsWith("piperun")) {
					
				}
				// Each hit flips the pipe between two states: from 0 it requests an explosion,
				// from 1 a reset, and both requests are read by pipeSwitches.update at the end of
				// update.
				if (pipeStates[pipeIndex] == 0) {
					pipeSwitches.explodeRequests[pipeIndex] = true;
					pipeStates[pipeIndex] = 1;
				} else {
					pipeSwitches.resetRequests[pipeIndex] = true;
					pipeStates[pipeIndex] = 0;
				}
			} else if (matchPair(a, b, "bullet", "reflectbeam")) {
				// Stores where on the beam the bullet struck and flags the bullet; the teleport
				// waits for update, because Box2D locks the world during contact callbacks.
				Vector2[] contactPoints = contact.getWorldManifold().getPoints();
				Vector2 beam = level.findBeamBody(reflectIndex).getPosition();
				offsetX = Math.abs(contactPoints[0].x - beam.x);
				offsetY = Math.abs(contactPoints[0].y - beam.y);
				bulletHit[bulletIndex] = true;
			} else if (handleEnemy(contact,a,b,"ironbeam")) {
				;
			} else if (handleEnemy(contact,a,b,"explosion")) {
				;
			} else if (handleEnemy(contact,a,b,"wood")) {
				;
			} else if (handleEnemy(contact,a,b,"box")) {
				;
			} else if (handleEnemy(contact,a,b,"tyre")) {
				;
			} else if (handleEnemy(contact,a,b,"jointtyre")) {
				;
			} else if (handleBullet(contact,a,b,"ironbeam")) {
				;
			} else if (handleBullet(contact,a,b,"tyre")) {
				;
			} else if (handleBullet(contact,a,b,"box")) {
				;
			} else if (matchPair(a, b, "stone0", "enemy") & (((a.toString().startsWith("stone")&&!b.toString().startsWith("stone")) ||
						(b.toString().startsWith("stone")&&!a.toString().startsWith("stone"))))) {
				if (!enemyHandled[enemyIndex]) {
					if (a.toString().startsWith("enemy")) {
						contact.getFixtureA().setFilterData(collisionFilters.enemyFilter);
						killEnemy(contact.getFixtureB().getBody().getLinearVelocity(), hitX, hitY);
					} else if (b.toString().startsWith("enemy")) {
						contact.getFixtureB().setFilterData(collisionFilters.enemyFilter);
						killEnemy(contact.getFixtureA().getBody().getLinearVelocity(), hitX, hitY);
					}
					enemyHandled[enemyIndex] = true;
				}
			} else if (matchPair(a, b, "stone1", "enemy") & (((a.toString().startsWith("stone")&&!b.toString().startsWith("stone")) ||
						(b.toString().startsWith("stone")&&!a.toString().startsWith("stone"))))) {
				if (!enemyHandled[enemyIndex]) {
					if (a.toString().startsWith("enemy")) {
						contact.getFixtureA().setFilterData(collisionFilters.enemyFilter);
						killEnemy(contact.getFixtureB().getBody().getLinearVelocity(), hitX, hitY);
					} else if (b.toString().startsWith("enemy")) {
						contact.getFixtureB().setFilterData(collisionFilters.enemyFilter);
						killEnemy(contact.getFixtureA().getBody().getLinearVelocity(), hitX, hitY);
					}
					enemyHandled[enemyIndex] = true;
				}
			} else if (matchPair(a,b,"bullet","bomb")) {
				// Only a bomb still marked pending reacts. Its fixture takes bombFilter, its body
				// is put to sleep, the bullet is killed, and triggered is left for update to act
				// on.
				if (bombs.getBomb(bombIndex).pending) {
					if (a.toString().startsWith("bomb")) {
						contact.getFixtureA().setFilterData(collisionFilters.bombFilter);
						contact.getFixtureA().getBody().setAwake(false);
					} else if (b.toString().startsWith("bomb")) {
						contact.getFixtureB().setFilterData(collisionFilters.bombFilter);
						contact.getFixtureB().getBody().setAwake(false);
					}
					projectiles.killBullet(bulletIndex);
					bombs.getBomb(bombIndex).triggered = true;
				}
			} else if (matchPair(a,b,"bomb","explosion")) {
				if (bombs.getBomb(bombIndex).pending) {
					if (a.toString().startsWith("bomb")) {
						contact.getFixtureA().setFilterData(collisionFilters.bombFilter);
						contact.getFixtureA().getBody().setAwake(false);
					} else if (b.toString().startsWith("bomb")) {
						contact.getFixtureB().setFilterData(collisionFilters.bombFilter);
						contact.getFixtureB().getBody().setAwake(false);
					}
					bombs.getBomb(bombIndex).triggered = true;
				}
			} else if (matchPair(a, b, "bullet", "rope") & (((a.toString().startsWith("rope")&&!b.toString().startsWith("rope")) ||
						(b.toString().startsWith("rope")&&!a.toString().startsWith("rope"))))) {
				if (a.toString().startsWith("rope")) {
					// Rope user data holds the row in its fifth character and the segment index
					// after it, so "rope25" gives row 2, segment 5. The body is removed later in
					// update, since the world is locked here.
					char character = ((String)a).charAt(4);
					ropeRow = Character.getNumericValue(character);
					String number = ((String)a).substring(5);
					ropeIndex = Integer.parseInt(number);
				} else if (b.toString().startsWith("rope")) {
					char character = ((String)b).charAt(4);
					ropeRow = Character.getNumericValue(character);
					String number = ((String)b).substring(5);
					ropeIndex = Integer.parseInt(number);
				}
				ropeCutPending = true;
			} else if (matchPair(a,b,"jointtyre","bullet")) {
				// The tyre gets an impulse equal to the bullet's linear velocity, applied at the
				// bullet's world centre.
				if (a.toString().startsWith("jointtyre")) {
					contact.getFixtureA().getBody().applyLinearImpulse(contact.getFixtureB().getBody().getLinearVelocity(), contact.getFixtureB().getBody().getWorldCenter(), true);
				} else if (b.toString().startsWith("jointtyre")) {
					contact.getFixtureB().getBody().applyLinearImpulse(contact.getFixtureA().getBody().getLinearVelocity(), contact.getFixtureA().getBody().getWorldCenter(), true);
				}
			}
		} private boolean handleEnemy(Contact contact, Object a, Object b, String type) {
			// This is the shared kill path for a zombie touching a piece of the given type. It
			// returns true on any type match, even for a zombie already handled, which ends the
			// caller's else-if chain.
			if (matchPair(a, b, type, "enemy")) {
				if (!enemyHandled[enemyIndex]) {
					if (a.toString().startsWith("enemy")) {
						contact.getFixtureA().setFilterData(collisionFilters.enemyFilter);
						killEnemy(contact.getFixtureB().getBody().getLinearVelocity(), hitX, hitY);
					} else if (b.toString().startsWith("enemy")) {
						contact.getFixtureB().setFilterData(collisionFilters.enemyFilter);
						killEnemy(contact.getFixtureA().getBody().getLinearVelocity(), hitX, hitY);
					}
					enemyHandled[enemyIndex] = true;
				}
				return true;
			}
			return false;
		} private boolean handleBullet(Contact contact, Object a, Object b, String type) {
			// For a bullet against a piece, this counts a hit and pushes the piece found by
			// level.findItem, using the bullet's velocity as an impulse at the piece's centre.
			if (matchPair(a, b, "bullet", type)) {
				projectiles.addHit(bulletIndex);
				if (a.toString().startsWith(type)) {
					hitPiece = level.findItem(a, type);
					hitPiece.body.applyLinearImpulse(contact.getFixtureB().getBody().getLinearVelocity(), hitPiece.body.getWorldCenter(), true);
				} else if (b.toString().startsWith(type)) {
					hitPiece = level.findItem(b, type);
					hitPiece.body.applyLinearImpulse(contact.getFixtureA().getBody().getLinearVelocity(), hitPiece.body.getWorldCenter(), true);
				}
				
				return true;
			}
			return false; 
		} @Override
		public final void endContact(Contact contact) {
			Object a = contact.getFixtureA().getBody().getUserData();
			Object b = contact.getFixtureB().getBody().getUserData();
			// matchFirst returns 0 when fixture A's body is the bullet and 1 when fixture B's is,
			// which selects the body to bounce and turn.
			int index = matchFirst(a, b, "bullet");
			if (index != -1) {
				if (!matchPair(a, b, "bullet", "enemy")) { assets.bustedSound.play(); }
				if (index == 0) { projectiles.bounce(contact.getFixtureA().getBody(), bulletIndex);
					Vector2 linVel = contact.getFixtureA().getBody().getLinearVelocity();
					// atan2 takes x before y here, giving the heading measured from the +y axis;
					// -(angle-90) turns it into a sprite rotation from +x. A velocity of (1, 0)
					// gives 0 and (0, 1) gives 90.
					float angle = (float)Math.toDegrees(Math.atan2(linVel.x,linVel.y));
					projectiles.setRotation(-(angle-90), bulletIndex);
				} else { projectiles.bounce(contact.getFixtureB().getBody(), bulletIndex); 
					Vector2 linVel = contact.getFixtureB().getBody().getLinearVelocity();
					float angle = (float)Math.toDegrees(Math.atan2(linVel.x,linVel.y));
					projectiles.setRotation(-(angle-90), bulletIndex);
				}
				// Leaving a boundary counts as one more hit on the bullet.
				if (matchPair(a, b, "bullet", "boundary")) { projectiles.addHit(bulletIndex); }
				else if (matchPair(a, b, "bullet", "enemy")) {
				}
			}
		} @Override public final void preSolve (Contact contact, Manifold manifold) {
			Object a = contact.getFixtureA().getBody().getUserData();
			Object b = contact.getFixtureB().getBody().getUserData();
			// Disabling a contact here stops the bodies pushing each other for this step, while
			// beginContact has still run for them; this is how bullets pass through zombies and
			// reflect beams.
			if (matchFirst(a,b,"bullet")!=-1) {
				if (matchPair(a, b, "bullet", "enemy")) { contact.setEnabled(false); return; }
				if (matchPair(a, b, "bullet", "reflectbeam")) { contact.setEnabled(false); return; }
			}
			// Zombies pass through beams, wood, joint tyres, tyres and stones, so those touches
			// only trigger the kill logic in beginContact; ropes likewise let bullets and joint
			// tyres through.
			if (matchPair(a, b, "ironbeam", "enemy")) { contact.setEnabled(false); }
			else if (matchPair(a, b, "wood", "enemy")) { contact.setEnabled(false); }
			else if (matchPair(a, b, "jointtyre", "enemy")) { contact.setEnabled(false); }
			else if (matchPair(a, b, "tyre", "enemy") & (((a.toString().startsWith("tyre")&&!b.toString().startsWith("tyre")) ||
						(b.toString().startsWith("tyre")&&!a.toString().startsWith("tyre"))))) {
				contact.setEnabled(false);
			} else if (matchPair(a, b, "stone0", "enemy") & (((a.toString().startsWith("stone")&&!b.toString().startsWith("stone")) ||
					(b.toString().startsWith("stone")&&!a.toString().startsWith("stone"))))) {
				contact.setEnabled(false);
			} else if (matchPair(a, b, "stone1", "enemy") & (((a.toString().startsWith("stone")&&!b.toString().startsWith("stone")) ||
					(b.toString().startsWith("stone")&&!a.toString().startsWith("stone"))))) {
				contact.setEnabled(false);
			} else if (matchPair(a, b, "rope", "bullet") & (((a.toString().startsWith("rope")&&!b.toString().startsWith("rope")) ||
					(b.toString().startsWith("rope")&&!a.toString().startsWith("rope"))))) {
				contact.setEnabled(false);
			} else if (matchPair(a, b, "rope", "jointtyre") & (((a.toString().startsWith("rope")&&!b.toString().startsWith("rope")) ||
					(b.toString().startsWith("rope")&&!a.toString().startsWith("rope"))))) {
				contact.setEnabled(false);
			}
		} private void getInfo(Object a) {
			// The cast is unchecked; callers pass only values already confirmed as String.
			// "bullet12" gives bulletIndex 12, and a prefix not listed leaves every field
			// unchanged.
			if (((String)a).startsWith("enemy")) {
				String number = ((String)a).substring(5);
				enemyIndex = Integer.parseInt(number);
			} else if (((String)a).startsWith("bullet")) {
				String number = ((String)a).substring(6);
				bulletIndex = Integer.parseInt(number);
			} else if (((String)a).startsWith("reflectbeam")) {
				String number = ((String)a).substring(11);
				reflectIndex = Integer.parseInt(number);
			} else if (((String)a).startsWith("piperun")) {
				String number = ((String)a).substring(7);
				pipeIndex = Integer.parseInt(number);
			} else if (((String)a).startsWith("bomb")) {
				String number = ((String)a).substring(4);
				bombIndex = Integer.parseInt(number);
			}
		} private boolean matchPair(Object a, Object b, String match1, String match2) {
			// Prefixes match in either order; on a match both bodies are parsed, so the index
			// fields for both sides are updated before true is returned.
			if (a instanceof String && b instanceof String) {
				if ( (((String)a).startsWith(match1) && ((String)b).startsWith(match2)) ||
					 (((String)a).startsWith(match2) && ((String)b).startsWith(match1)) ) {
					getInfo(a);
					getInfo(b);
					return true;
				}
			}
			return false;
		} private int matchFirst(Object a, Object b, String match) {
			if (a instanceof String && b instanceof String) {
				if (((String) a).startsWith(match)) { getInfo(a); return 0; }
				else if (((String) b).startsWith(match)) { getInfo(b); return 1; }
			}
			return -1;
		} @Override
		public final void postSolve (Contact contact, ContactImpulse impulse) {}
	});}

	/**
	 * Marks the zombie at enemyIndex dead and hands it the impulse and hit offsets. spawnCount
	 * drops only on the first kill, while the popups and the sound repeat on every call.
	 */
	private void killEnemy(Vector2 hitVelocity, float hitOffsetX, float hitOffsetY) {
		int index = enemyIndex;
		Zombie zombie = enemies.zombies.get(index);
		zombie.variant = enemies.zombies.get(index).type;
		zombie.impulse = hitVelocity;
		zombie.hitX = hitOffsetX;
		zombie.hitY = hitOffsetY;
		if (!zombie.dead) {
			zombie.dead = true;
			zombie.walking = false;
			// Linear damping of 1 slows the dead body as it falls.
			zombie.body.setLinearDamping(1);
			enemies.spawnCount--;
		}
		popupVisible[enemyIndex] = true;
		Zombie enemy = this.enemies.getZombie(enemyIndex);
		// The headshot label sits 1 unit above the body position, and the kill label 0.4 to its
		// left.
		headshotPopups[enemyIndex].setCenter(enemy.getBodyPosition().x, enemy.getBodyPosition().y + 1);
		killPopups[enemyIndex].setCenter(enemy.getBodyPosition().x - .4f, enemy.getBodyPosition().y );
		assets.killedSound.play();
	}
	
	/**
	 * Frees the Box2D world and the shape renderer, which hold native resources that garbage
	 * collection does not release.
	 */
	public final void dispose() {
		world.dispose();
		shapes.dispose();
	}

	/**
	 * Runs one frame. The world steps first, so everything below sees this frame's contacts and
	 * positions; then sprites follow bodies, recorded contact work is carried out, and cannon,
	 * zombies and pipes update last.
	 */
	public final void update(float deltaTime) {
		// 2 velocity and 4 position iterations per step.
		world.step(timeStep, 2, 4);
		
		for (int i = 0; i < level.levelObjects.size; i++) {
			Structure structure = level.levelObjects.get(i);
			if (structure.dynamic) {
				Body body = structure.body;
				// Box2D positions are body centres, so half the size is subtracted to reach the
				// sprite's lower-left corner.
				structure.sprite.setPosition(body.getPosition().x - structure.width/2, body.getPosition().y - structure.height/2);
				structure.sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
			}
			if (structure.isPipeRun) {
				structure.sprite.setRotation(structure.body.getAngle() * MathUtils.radiansToDegrees);
			}
		}
		
		for (Platform platform : level.platforms) {
			// duration encodes the axis in its rounded magnitude (1 horizontal, 2 vertical) and
			// the direction in its sign, and margin is the speed. currentSpeed counts down in
			// seconds; once below zero it flips the sign and restarts from speed, so with speed 3
			// the platform then reverses every 3 seconds.
			if (Math.round(Math.abs(platform.duration)) == 1) { platform.body.setLinearVelocity(platform.margin * Math.signum(platform.duration), 0); }
			else if (Math.round(Math.abs(platform.duration)) == 2) { platform.body.setLinearVelocity(0, platform.margin * Math.signum(platform.duration)); }
			platform.sprite.setCenter(platform.body.getPosition().x, platform.body.getPosition().y);
			if (platform.currentSpeed < 0) { platform.duration = platform.duration*-1; platform.currentSpeed = platform.speed; }
			platform.currentSpeed -= deltaTime;
		}
		
		if (level.hasRope) {
			// Rope segments and joint tyres are synced only when the level has a rope.
			for (int i = 0; i < level.ropeBodies.length; i++) {
				for (int j = 0; j < level.ropeBodies[i].length; j++) {
					level.ropeSprites[i][j].setPosition(level.ropeBodies[i][j].getPosition().x - level.ropeSprites[i][j].getWidth()/2,
															   level.ropeBodies[i][j].getPosition().y - level.ropeSprites[i][j].getHeight()/2);
					level.ropeSprites[i][j].setRotation((float)Math.toDegrees(level.ropeBodies[i][j].getAngle()));
				}
			}
			for (int i = 0; i < level.jointTyreBodies.size; i++) {
				level.tyreSprites.get(i).setPosition(level.jointTyreBodies.get(i).getPosition().x - level.tyreSprites.get(i).getWidth()/2,
															   	level.jointTyreBodies.get(i).getPosition().y - level.tyreSprites.get(i).getHeight()/2);
				level.tyreSprites.get(i).setRotation((float)Math.toDegrees(level.jointTyreBodies.get(i).getAngle()));
			}
		}
		
		if (bulletsActive) {
			for (Bullet bullet : projectiles.bullets) {
				if (bullet.alive) {
					bullet.trail.emitter.follow(bullet.body.getPosition().x, bullet.body.getPosition().y);
					// A bullet's timer keeps running past zero: a contact after zero kills the
					// bullet, and at -4 it expires on its own, destroying its body and stopping
					// its trail.
					bullet.timeLeft -= deltaTime;
					if (bullet.timeLeft < -4) { bullet.expired = true; }
					if (bullet.expired) {
						bullet.expired = false;
						bullet.alive = false;
						bullet.destroyed = true;
						bullet.trail.emitter.stop();
						world.destroyBody(bullet.body);
					} else {
						bullet.sprite.setCenter(bullet.getCenterX(), bullet.getCenterY());
					}
				}
				// An explosive bullet blows up on its second hit, spawning fragmentCount bodies at
				// its centre and sending them outward.
				if (bullet.explosive) {
					if (bullet.hits > 1) {
						bullet.hits = 0;
						bullet.kill();
						float centerX = bullet.getCenterX();
						float centerY = bullet.getCenterY();
						for (int i = 0; i < bullet.fragmentCount; i++) {
							bullet.fragments.add(Bullet.createBody("explosion", 200, .5f, centerX, centerY, 0, 0));
						}
						// spread the fragments evenly around the blast centre
						Vector2 direction = new Vector2();
						for (int i = 0; i < bullet.fragmentCount; i++) {
							// Fragment i leaves at i/fragmentCount of a full turn at speed 20, so
							// 8 fragments go out every 45 degrees; damping of 6 slows them
							// quickly.
							float angle = (float)Math.toRadians((float) i / bullet.fragmentCount * 360);
							direction.x = (float)Math.cos(angle) * 20;
							direction.y = (float)Math.sin(angle) * 20;
							bullet.fragments.get(i).setLinearVelocity(direction);
							bullet.fragments.get(i).setLinearDamping(6);
						}
						bullet.explodeFrame = new Sprite();
						projectiles.assets.explodeSound.play();
						bullet.exploded = true;
					}
					if (bullet.exploded) {
						bullet.explosionTime += deltaTime;
						// Two seconds after the blast the fragments are deactivated and explosive
						// is cleared, so this block stops running for that bullet.
						if (bullet.explosionTime > 2) {
							bullet.explosive = false;
							for (int i = 0; i < bullet.fragmentCount; i++) {
								bullet.fragments.get(i).setActive(false);
							}
						}
					}
				}
			}
		}
		
		if (scoreUpdatePending) {
			// The flag is cleared first, so the scores are written once per level clear.
			scoreUpdatePending = false;
			int worldIndex = scores.currentWorld;
			int levelIndex = scores.currentLevel;
			scores.setLevelScore(worldIndex, levelIndex, score);
			// A new high score adds only the improvement to the world's total: beating 8000 with
			// 9500 adds 1500.
			if (scores.getHighScore(worldIndex, levelIndex) < score) {
				int diff = score - scores.getHighScore(worldIndex, levelIndex);
				scores.highScores[worldIndex][levelIndex] = score;
				Prefs.putInt("HIGH_SCORE" + worldIndex + "_" + levelIndex, scores.highScores[worldIndex][levelIndex]);
				scores.totalScores[worldIndex] = diff + scores.getTotalScore(worldIndex);
				Prefs.putInt("TOTAL_SCORE" + worldIndex, scores.totalScores[worldIndex]);
			}
			// Stars come from the share of maxScore in integer arithmetic. With maxScore 13000, a
			// score above 9100 gives 3, above 5850 gives 2, and anything else 1.
			if (score > (maxScore*70) / 100) { starRating = 3; }
			else if (score <= (maxScore*70)/100 && score > (maxScore*45)/100) { starRating = 2; }
			else { starRating = 1; }
			// Only a star count above the saved one is stored, and the world's total stars grow by
			// the difference.
			if (scores.getStars(worldIndex, levelIndex) < starRating) {
				int diff = starRating - scores.getStars(worldIndex, levelIndex);
				if (starRating > scores.maxStars[worldIndex][levelIndex]) {
					scores.maxStars[worldIndex][levelIndex] = starRating;
					Prefs.putInt("MAX_GOLDEN_STAR" + worldIndex + "_" + levelIndex, scores.maxStars[worldIndex][levelIndex]);
				}
				scores.totalStars[worldIndex] = diff + scores.getTotalStars(worldIndex);
				Prefs.putInt("TOTAL_GOLG_STAR" + worldIndex, scores.totalStars[worldIndex]);
			}
		}
		
		if (bombs.hasBombs) {
			// Only the bomb at bombIndex, named in the latest matching contact, is checked for a
			// trigger, and its explosion starts at the body's current position.
			if (bombs.getBomb(bombIndex).triggered) {
				bombs.getBomb(bombIndex).triggered = false;
				bombs.getBomb(bombIndex).exploding = true;
				Vector2 position = bombs.bombs.get(bombIndex).body.getTransform().getPosition();
				bombs.bombs.get(bombIndex).explode(position.x, position.y);
				bombs.assets.explodeSound.play();
			}
			// Every exploding bomb is deactivated two seconds after it went off.
			for (int i = 0; i < bombs.bombs.size; i++) {
				if (bombs.getBomb(i).exploding) {
					bombs.getBomb(i).explosionTime += deltaTime;
					if (bombs.getBomb(i).explosionTime > 2) {
						bombs.getBomb(i).exploding = false;
						bombs.getBomb(i).deactivate();
					}
				}
			}
		}
		
		// Bullets flagged by a reflect-beam contact are moved to the paired beam here, after the
		// step, keeping their speed magnitudes with the signs chosen in redirectBullet.
		for (int i = 0; i < bulletHit.length; i++) {
			if (bulletHit[i]) {
				bulletHit[i] = false;
				int angle = Math.abs(level.getBeamAngle(reflectIndex));
				// Along a vertical beam the horizontal offset is dropped, along a horizontal one
				// the vertical; the other offset carries over to the exit point.
				if (angle == 90) { offsetX = 0; }
				else if (angle == 0 || angle == 180) { offsetY = 0; }

				// Beams are paired 0 with 1 and 2 with 3: entering one sends the bullet out of the
				// other.
				if (reflectIndex == 0) { redirectBullet(1, i); }
				else if (reflectIndex == 1) { redirectBullet(0, i); }
				else if (reflectIndex == 2) { redirectBullet(3, i); }
				else if (reflectIndex == 3) { redirectBullet(2, i); }
				
				velocity.x = Math.abs(projectiles.getVelocityX(i));
				velocity.y = Math.abs(projectiles.getVelocityY(i));
				projectiles.bullets.get(i).body.setLinearVelocity(velocity.x * dirX, velocity.y * dirY);

				// Uses the same heading conversion as endContact, so the sprite faces the new
				// direction.
				float bulletAngle = (float)Math.toDegrees(Math.atan2(projectiles.getVelocityX(i), projectiles.getVelocityY(i)));
				projectiles.setRotation(-(bulletAngle - 90), i);
			}
		}
		
		if (aiming) {
			aimX = cannon.gunBone.getWorldX();
			aimY = cannon.gunBone.getWorldY();
			aimAngle = (float)Math.atan2(target.y - aimY, target.x - aimX);
			// rayEnd starts 25 units from the gun bone along the aim, and the ray cast may pull it
			// back. The sprite is stretched to aimLength, built from the squared differences of
			// the coordinates' magnitudes, and rotates about the left-middle origin set in the
			// constructor.
			rayEnd.set(aimX + (float)Math.cos(aimAngle) * 25, aimY + (float)Math.sin(aimAngle) * 25);
			rayStart.set(aimX,aimY);
			world.rayCast(rayCallback, rayStart, rayEnd);
			aimDistSqX = (float) Math.pow(Math.abs(aimX) - Math.abs(rayEnd.x), 2);
			aimDistSqY = (float) Math.pow(Math.abs(aimY) - Math.abs(rayEnd.y), 2);
			aimLength = (float) Math.sqrt(aimDistSqX + aimDistSqY);
			aimLine.setPosition(aimX, aimY);
			aimLine.setRotation ((float)Math.toDegrees(aimAngle));
			aimLine.setSize(aimLength, aimLine.getHeight());
		}
		
		if (ropeCutPending) {
			ropeCutPending = false;
			// The shot segment is destroyed now that the step is over; the rest of its row follows
			// once cutTimer runs out.
			level.ropeBroken[ropeRow][ropeIndex] = true;
			world.destroyBody(level.ropeBodies[ropeRow][ropeIndex]);
			ropeCut[ropeRow] = true;
		}
		
		for (int i = 0; i < ropeCut.length; i++) {
			if (ropeCut[i]) {
				// cutTimer counts down only while some row is flagged. When it drops below zero,
				// every unbroken segment in that row is destroyed and the timer resets to 2
				// seconds.
				if (0 > cutTimer) {
					for (int j = 0; j < level.ropeBodies[i].length; j++) {
						if (!level.ropeBroken[i][j]) {
							level.ropeBroken[i][j] = true;
							world.destroyBody(level.ropeBodies[i][j]);
						}
					}
					cutTimer = 2f;
					ropeCut[i] = false;
				} else { cutTimer -= deltaTime; }
			}
		}
		
		// A used shell marker makes the others slide left at 4 units per second until marker 1
		// reaches marker 0's x; then marker 0 is removed and the new first marker is enlarged.
		// With one marker left, it is enlarged and removed at once.
		for (int i = 0; i < markerUsed.length; i++) {
			if (markerUsed[i]) {
				if (shellMarkers.size > 1) {
					if (shellMarkers.get(0).getX() < shellMarkers.get(1).getX()) {
						for (int j = 1; j < shellMarkers.size; j++) {
							shellMarkers.get(j).setPosition(shellMarkers.get(j).getX() - (4 * deltaTime), shellMarkers.get(j).getY());
						}
					} else { markerUsed[i] = false; shellMarkers.removeIndex(0); shellMarkers.get(0).scale(.7f); }
				} else { markerUsed[i] = false; shellMarkers.get(0).scale(.7f); shellMarkers.removeIndex(0); }
			}
		}
		
		// These run after all of this frame's contact results have been applied.
		cannon.update(deltaTime);
		enemies.update(deltaTime);
		pipeSwitches.update(deltaTime, world);
	}

	/**
	 * Places the bullet at beam reflectorIndex, setting dirX or dirY from that beam's angle of 90,
	 * -90, 0 or -180. The scale term along the beam's axis is zeroed, the entry offsets are added
	 * to the beam position, the trail restarts there, and offsets and scales are cleared after
	 * use.
	 */
	private void redirectBullet(int reflectorIndex, int bulletIndex) {
		Body bullet = projectiles.getBody(bulletIndex);
		Vector2 reflector = level.findBeamBody(reflectorIndex).getPosition();
		if (level.getBeamAngle(reflectorIndex) == 90) { dirX = 1; scaleX *= 1.0f; }
		else if (level.getBeamAngle(reflectorIndex) == -90) { dirX = -1; scaleX *= -1.0f; }
		else if (level.getBeamAngle(reflectorIndex) == 0) { dirY = -1; scaleY *= -1.0f; }
		else if (level.getBeamAngle(reflectorIndex) == -180) { dirY = 1; scaleY *= 1.0f; }
		int angle = Math.abs(level.getBeamAngle(reflectorIndex));
		if (angle == 90) { scaleY = 0; }
		else if (angle == 0 || angle == 180) { scaleX = 0; }
		bullet.setTransform(reflector.x + scaleX + offsetX, reflector.y + offsetY + scaleY, 0);
		float newX = bullet.getTransform().getPosition().x, newY = bullet.getTransform().getPosition().y;
		projectiles.bullets.get(bulletIndex).trail.emitter.restart(newX, newY);
		scaleX = 0; scaleY = 0;
		offsetX = 0; offsetY = 0;
	}

	public final void aimAt(float aimX, float aimY) {
		// Screen input becomes world units by a factor of 0.025, so a touch at x 800 is 20 units;
		// the cannon then faces the point and tweens its aim rotation over 0.2 seconds.
		target.set(aimX, aimY).scl(0.025f);
		
		Vector2 pos = cannon.getPosition();
		this.aimX = cannon.gunBone.getWorldX();
		this.aimY = cannon.gunBone.getWorldY();
		this.aimAngle = (float)Math.atan2(target.y - this.aimY, target.x - this.aimX);
		float rotation = this.aimAngle * MathUtils.radiansToDegrees;
		// aiming behind the character flips it and folds the angle back to the front
		if (Math.abs(rotation) > 90) {
			// Folding example: 135 degrees becomes 45 and -135 becomes -45, while the skeleton is
			// mirrored.
			if (rotation > 0) { rotation = 90 - (rotation - 90); }
			else { rotation = Math.abs(rotation) - 90 - 90; }
			if (!cannon.skeleton.getFlipX()) { cannon.skeleton.setFlipX(true); }
		} else if (cannon.skeleton.getFlipX()) { cannon.skeleton.setFlipX(false); }
		// Tween type 1 on aimRotation runs linearly; the cannon update with 0.016 seconds follows
		// straight after starting it.
		Tween tween = Tween.to(cannon.aimRotation, 1, 0.2f);
		tween.target(rotation);
		tween.ease(Linear.INOUT);
		tween.start(cannon.tweenManager);
		this.cannon.update(0.016f);
	}
	
	/**
	 * Bullet.nextId - 1 is taken as the id of the last bullet created, and its remaining time is
	 * returned.
	 */
	public float getLastShotTimeLeft() { return projectiles.getTimeLeft(Bullet.nextId-1); }
}
