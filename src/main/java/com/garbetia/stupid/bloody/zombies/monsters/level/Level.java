/*
 * Builds one playable level from its JSON file. The constructor reads the file through
 * LevelLoader, then loadItems walks the elements, converts pixel values to meters and dispatches
 * on elementType. Depending on the type, an element configures the player, spawns a zombie, adds a
 * bomb, platform, beam or tyre, or becomes a generic Structure. Some types only record parameters
 * (movinginfo, rope, gunshell), and these are joined after the loop: platforms get their speed by
 * id, and ropes are built and jointed to tyres that share their id. The lookup methods find bodies
 * by the strings stored in their user data.
 */
package com.garbetia.stupid.bloody.zombies.monsters.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;
import com.game.view.Anchor;
import com.b.e.LevelLoader;
import com.base.graphics.animation.SpriteAnimation;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.GameSettings;
import com.garbetia.stupid.bloody.zombies.monsters.physics.BodyFactory;

public final class Level {

	public static final int HORIZONTAL = 0;
	public static final int VERTICLE = 1;

	public boolean hasRope; //level have rope 
	
	private int itemCount; //number of items in a level
	public LevelLoader.LevelElement currentItem; //level item currently being loaded
	
	public Sprite[] beamSprites; //laser beam sprites
	public Body beamBody; //body of a beam
	
	/**
	 * Parallel lists filled by movinginfo elements; a given index refers to the same entry in all
	 * three, and linkPlatformParams matches it by id.
	 */
	private Array<Integer> platformIds;
	private Array<Integer> platformDurations;
	private Array<Float> platformSpeeds;
	
	public Array<Body> beamBodies; //bodies of the beam
	public Array<Body> reflectBodies; //bodies of the reflectors
	public Array<Body> jointTyreBodies; //tyres connected with rope
	public Array<Sprite> tyreSprites; //tyre spirtes
	
	private Array<Integer> jointTyreIds; //tyre IDs
	private Array<Integer> ropeLengths; //number of bodies for each rope
	private Array<Integer> ropeIds; //rope IDs
	private Array<Vector2> ropeAnchors; //rope anchor points
	private Array<Integer> gunshellTypes; //weapon type of each gunshell
	private Array<Integer> gunshellIds; //ID of gunshell bullet
	
	/**
	 * Static, so it is shared by every Level; the constructor resets it, so beam numbering
	 * restarts at 0 for each level. The number becomes the suffix that findBeamBody matches.
	 */
	private static int reflectBeamCounter = 0; //number of reflect bodies in the level
	
	float yOffset; //vertical offset added to the item positions
	private GameSettings settings; //holds level and world indices
	public GameAssets assets; //game assets
	public int worldIndex; //world number of current level
	private int levelIndex; //level number of current level(within the world)
	public Array<Platform> platforms; //platforms in current level
	public Array<Structure> levelObjects; //other items in level
	public CharacterActor player; //player object
	public ZombieManager enemySpawner; //enemy manager
	public BombManager explosiveFactory; //bomb manager
	public Array<SpriteAnimation<Sprite>> beamTextures; //texture for laser beam source
	public Sprite aimMarker; //crossfire sprite
	private LevelLoader levelData; //level data read from JSON files
	/**
	 * The outer index is the order in which rope elements were loaded, not the rope id.
	 */
	public Body[][] ropeBodies; //bodies of rope segments
	public Sprite[][] ropeSprites; //sprites of rope segments
	public boolean[][] ropeBroken; //rope segments that were cut
	int currentRopeId; //Id of currently loaded rope
	
	/**
	 * Dividing by 40 converts pixels to meters; loadItems also scales yOffset by a literal 40.
	 */
	private final float pixelsPerMeter = 40.0f; //pixels per meter
	public boolean aimMarkerVisible; //the aim marker is shown
	private Sprite ropeSprite; //temporary rope sprite
	private Sprite tyreSprite; //temporary tyre sprite
	
	public Level(CharacterActor player, ZombieManager enemySpawner, BombManager explosiveFactory, float yOffset) {
		//initiate arrays
		aimMarkerVisible = false;
		hasRope = false;
		platformIds = new Array<Integer>();
		platformDurations = new Array<Integer>();
		platformSpeeds = new Array<Float>();
		beamBodies = new Array<Body>();
		reflectBodies = new Array<Body>();
		jointTyreBodies = new Array<Body>();
		tyreSprites = new Array<Sprite>();
		jointTyreIds = new Array<Integer>();
		ropeLengths = new Array<Integer>();
		ropeIds = new Array<Integer>();
		ropeAnchors = new Array<Vector2>();
		gunshellTypes = new Array<Integer>();
		gunshellIds = new Array<Integer>();
		// Restarted here so this level's beam user data begins at "reflectbeam0".
		reflectBeamCounter = 0;
		
		this.yOffset = yOffset;
		settings = GameSettings.getInstance();
		assets = GameAssets.instance; //static assets singleton
		this.worldIndex = settings.currentWorld;
		this.levelIndex = settings.currentLevel;
		platforms = new Array<Platform>();
		levelObjects = new Array<Structure>();
		
		//populate object references
		this.player = player;
		this.enemySpawner = enemySpawner;
		this.explosiveFactory = explosiveFactory;
		beamTextures = new Array<SpriteAnimation<Sprite>>();
		assets.gameBackgrounds[settings.currentWorld].setPosition(0, 0);
		aimMarker = new Sprite(assets.crossfire);
		
		//load json data
		levelData = new LevelLoader();
		// For example, world 2 and level 5 give "data/json/m2l5.json".
		String path  = "data/json/m" + worldIndex + "l" + levelIndex + ".json";
		if(Gdx.files.internal(path).exists()) {
			FileHandle handle = Gdx.files.internal(path);
			if(handle == null) {
				throw new NullPointerException("level file is null");
			}
			levelData.loadLevel(handle.readString());
		}
		
		// Must run before the rope arrays below, because it fills ropeLengths, ropeAnchors,
		// ropeIds and the tyre lists.
		loadItems();
		
		//instantiate rope bodies
		ropeBodies = new Body[ropeLengths.size][];
		ropeSprites = new Sprite[ropeLengths.size][];
		ropeBroken = new boolean[ropeBodies.length][];
		
		// hasRope turns true only when a rope element was seen.
		if(hasRope) {
			for(int i = 0; i < ropeBodies.length; i++) {
				// ropeSprite is the last rope sprite created in loadItems and serves as the
				// template for every segment.
				ropeBodies[i] = BodyFactory.instance.createRope(i , ropeSprite, ropeAnchors.get(i), ropeLengths.get(i));
				ropeSprites[i] = new Sprite[ropeBodies[i].length];
				ropeBroken[i] = new boolean[ropeBodies[i].length];
				for(int k = 0; k < ropeBodies[i].length; k++) {
					ropeSprites[i][k] = new Sprite(ropeSprite);
					GameAssets.setSpriteSize(ropeSprites[i][k], ropeSprite.getWidth(), 0.75f);
				}
				// ropeIds and ropeLengths were appended together, so index i refers to the same
				// rope in both.
				currentRopeId = ropeIds.get(i);
				// Every tyre whose id equals this rope's id is jointed to the rope's last segment.
				for(int j = 0; j < jointTyreBodies.size; j++) {
					if(currentRopeId == jointTyreIds.get(j)) {
						//join the last rope segment to the tyre
						BodyFactory factory = BodyFactory.instance;
						RevoluteJointDef jointDef = new RevoluteJointDef();
						jointDef.bodyA = ropeBodies[i][ropeBodies[i].length - 1];
						jointDef.bodyB = jointTyreBodies.get(j);
						// Pins the tyre's center 0.28 m below the last segment's center.
						jointDef.localAnchorA.set(0.0f, -0.28f);
						jointDef.localAnchorB.set(0.0f, 0.0f);
						factory.lastJoint = factory.world.createJoint(jointDef);
						factory.ropeJoints.add(factory.lastJoint);
					}
				}
			}
		}
	}
	
	private void loadItems() {
		itemCount = levelData.elements.size(); //number of items in level
		for(int i = 0; i < itemCount; i++) {
			currentItem = levelData.elements.get(i);
			// Shifts y in pixels before converting to meters, and writes the result back into the
			// element. For example, y 400 with yOffset 1 becomes 400 + 40 - 321 = 119 px, or 2.975
			// m.
			currentItem.y = currentItem.y + yOffset * 40 - 321;
			// valueOf throws IllegalArgumentException if the string matches no enum constant.
			Structure.StructureType type = Structure.StructureType.valueOf(currentItem.elementType); //type of level item		
			switch(type) {
				case hero: //configuring the hero properties(game metrics and body)
					CharacterActor character = player;
					float x = currentItem.x / pixelsPerMeter;
					float y = currentItem.y / pixelsPerMeter;
		        	// Halved, and passed to createBox as half-extents.
		        	float width = (currentItem.width / pixelsPerMeter) / 2;
		        	float height = (currentItem.height / pixelsPerMeter) / 2;
		        	character.body = BodyFactory.instance.createBox(0, 0, width, height, false, "hero");
		        	character.body.setUserData("hero");
		        	character.body.setTransform(x, y, 0.0f);
		        	character.skeleton.setX(Anchor.alignedOffset(Anchor.Alignment.CENTER, x, 0));
		            character.skeleton.setY(Anchor.alignedOffset(Anchor.Alignment.CENTER, y, -1.0f));
		            character.skeleton.updateWorldTransform();
		            // The hero's rotation field is reused to set Structure.spareCount.
		            Structure.spareCount = (int)currentItem.rotation;
		        	break;
				case enemy: //instantiating different types of zombie
					int typeIndex;
					int moveMode;
					int limitFlip;
					int direction;
					// Rotation carries both the skin and the facing. For example, -3 gives skin
					// "zombie3" and direction -1.
					typeIndex = Math.abs((int)currentItem.rotation); // used for selecting the zombie skin
					// Integer division: a width of 10 gives 1 (limping), 5 gives 0 (standing), and
					// 20 or more hits the default case, which sets no animation.
					moveMode = (int)(currentItem.width / 10); // move type, used for selecting animation
					// 0 = standing, 1 = limping
					limitFlip = (int)(currentItem.height);
					if((int)currentItem.rotation < 0) {
						direction = -1;
					} else {
						direction = 1; // dirction of zombie to spawn, affects movement and sprite flip
					}
					ZombieManager manager = enemySpawner;
					float enemyX = currentItem.x / pixelsPerMeter;
					float enemyY = currentItem.y / pixelsPerMeter;
					Zombie zombie = new Zombie();
					// Post-increment, so the first zombie gets id 0 and user data "enemy0".
					int enemyId = manager.spawnCount++;
					zombie.direction = direction;
					zombie.moveMode = moveMode;
					zombie.flipLimit = limitFlip;
					zombie.type = typeIndex;
					zombie.body = BodyFactory.instance.createBox(10.0f, 0, 0.4f, 1.0f, true, "enemy");
					zombie.body.setUserData("enemy" + enemyId);
					zombie.body.setTransform(enemyX, enemyY, 0.0f);
					zombie.body.setFixedRotation(true);
					zombie.skeleton.setSkin("zombie" + zombie.type);
					// A leftward zombie is left unflipped, and a rightward one is flipped.
					if(zombie.direction < 0) {
						zombie.skeleton.setFlipX(false);
					} else {
						zombie.skeleton.setFlipX(true);
					}
					int mode = zombie.moveMode;
					zombie.skeleton.setToSetupPose();
					zombie.animationState.clearTracks();
					switch(mode) {
						case 0:
							zombie.animationState.setAnimation(0, "standing", true);
							break;
						case 1:
							// Limping plays on track 1, while standing plays on track 0.
							zombie.animationState.setAnimation(1, "limping", true);
							break;
						default:
							break;
					}
					zombie.skeleton.setX(Anchor.alignedOffset(Anchor.Alignment.CENTER, enemyX, 0));
					zombie.skeleton.setY(Anchor.alignedOffset(Anchor.Alignment.CENTER, enemyY, -0.8f));
					zombie.skeleton.updateWorldTransform();
					manager.zombies.add(zombie);
					break;
				case gunshell:
					// Height modulo 20 becomes the shell id; for example, 23 gives 3.
					// getWeaponType looks the id up later.
					gunshellIds.add((int)(currentItem.height) % 20);
					gunshellTypes.add((int)(currentItem.rotation));
					break;
				case movingplatform: //save configuration
					addPlatform(
							new Sprite(assets.movingPlatform),
							currentItem.x / pixelsPerMeter,
							currentItem.y / pixelsPerMeter,
							currentItem.width / pixelsPerMeter,
							currentItem.height / pixelsPerMeter,
							currentItem.rotation);
					break;
				case movingplatform1://save configuration
					addPlatform(
							new Sprite(assets.movingPlatform1), 
							currentItem.x / pixelsPerMeter,
							currentItem.y / pixelsPerMeter,
							currentItem.width / pixelsPerMeter,
							currentItem.height / pixelsPerMeter,
							currentItem.rotation);
					break;
				case movinginfo: //save configuration
					// Raw values, not divided by pixelsPerMeter: width is the duration, rotation
					// the target platform id, and height the speed.
					platformDurations.add((int)currentItem.width);
					platformIds.add((int)currentItem.rotation);
					platformSpeeds.add(currentItem.height);
					break;
				case reflectbeam: //instantiate laser beam objects
					beamTextures.add(assets.portalAnimation);
					beamBody = BodyFactory.instance.createEdge(2.0f);
					// The counter gives each beam a unique suffix, which findBeamBody relies on.
					beamBody.setUserData("reflectbeam" + reflectBeamCounter++);
					reflectBodies.add(
							BodyFactory.instance.createBox(
								 0,
								 0,
								 (currentItem.width / pixelsPerMeter) / 2,
								 (currentItem.height / pixelsPerMeter) / 2,
								 false,
								 "reflectbeam"));
					// Overwrites the "reflectbeam" user data with "reflectbody".
					reflectBodies.get(reflectBodies.size - 1).setUserData("reflectbody");
					//starting point of the beam depends on the rotation
					if((int)Math.abs(currentItem.rotation) == 0 || (int)Math.abs(currentItem.rotation) == 180) {
						if(currentItem.rotation == 0) {
							beamBody.setTransform(
									(currentItem.x + 0) / pixelsPerMeter - 1, 
									(currentItem.y + 0) / pixelsPerMeter - 0.5f,
									(float)Math.toRadians(-90));
						} else if(Math.abs(currentItem.rotation) == 180) {
							beamBody.setTransform(
									(currentItem.x + 0) / pixelsPerMeter - 1, 
									(currentItem.y + 0) / pixelsPerMeter + 0.5f,
									(float)Math.toRadians(-90));
						}
					} else if((int)Math.abs(currentItem.rotation) == 90) {
						if(currentItem.rotation == 90) {
							beamBody.setTransform(
									(currentItem.x + 0) / pixelsPerMeter + 0.5f, 
									(currentItem.y + 0) / pixelsPerMeter - 1,
									0);
						} else if(currentItem.rotation == -90) {
							beamBody.setTransform(
									(currentItem.x + 0) / pixelsPerMeter - 0.5f, 
									(currentItem.y + 0) / pixelsPerMeter - 1,
									0);
						}
					}
					// The reflector sits at the element's position and takes its rotation.
					reflectBodies.get(reflectBodies.size - 1).setTransform(
							currentItem.x / pixelsPerMeter, 
							currentItem.y / pixelsPerMeter,
							(float)Math.toRadians(currentItem.rotation));
					beamBodies.add(beamBody);
					break;
				case rope:
					// Width gives the segment count, and rotation gives the id that links the rope
					// to a tyre.
					hasRope = true;
					ropeSprite = new Sprite(assets.rope);
					ropeLengths.add((int)(currentItem.width));
					ropeAnchors.add(new Vector2(currentItem.x / pixelsPerMeter, currentItem.y / pixelsPerMeter));
					ropeIds.add((int)currentItem.rotation);
					break;
				case jointtyre1:
					tyreSprite = new Sprite(assets.tyre1);
					tyreSprites.add(tyreSprite);
					Body tyre = BodyFactory.instance.createCircle(
							1, 0.5f, (currentItem.width / pixelsPerMeter) / 2, "tyre1", true);
					// Every tyre gets the same user data, "jointtyre0".
					tyre.setUserData("jointtyre0");
					tyre.setTransform(currentItem.x / pixelsPerMeter, currentItem.y / pixelsPerMeter, 0.0f);
					// The tyre's rotation holds the id of the rope to join.
					jointTyreIds.add((int)(currentItem.rotation));
					jointTyreBodies.add(tyre);
					break;
				case drum0:
					// The drum and bomb cases differ only in the sprite they pass.
					explosiveFactory.addBomb(
						currentItem.x / pixelsPerMeter,
						currentItem.y / pixelsPerMeter,
						currentItem.width / pixelsPerMeter,
						currentItem.height / pixelsPerMeter,
						currentItem.rotation,
						new Sprite(assets.drum0));
					break;
				case drum1:
					explosiveFactory.addBomb(
						currentItem.x / pixelsPerMeter,
						currentItem.y / pixelsPerMeter,
						currentItem.width / pixelsPerMeter,
						currentItem.height / pixelsPerMeter,
						currentItem.rotation,
						new Sprite(assets.drum1));
					break;
				case bomb0:
					explosiveFactory.addBomb(
						currentItem.x / pixelsPerMeter,
						currentItem.y / pixelsPerMeter,
						currentItem.width / pixelsPerMeter,
						currentItem.height / pixelsPerMeter,
						currentItem.rotation,
						new Sprite(assets.bomb0));
					break;
				case bomb1:
					explosiveFactory.addBomb(
						currentItem.x / pixelsPerMeter,
						currentItem.y / pixelsPerMeter,
						currentItem.width / pixelsPerMeter,
						currentItem.height / pixelsPerMeter,
						currentItem.rotation,
						new Sprite(assets.bomb1));
					break;
				default:
					levelObjects.add(new Structure(
							Structure.StructureType.valueOf(currentItem.elementType),
				            new Vector2(currentItem.x / pixelsPerMeter, currentItem.y / pixelsPerMeter),
				            currentItem.width / pixelsPerMeter,
				            currentItem.height / pixelsPerMeter,
				            currentItem.rotation));
					break;
			}
		}
		// Sized to one slot per reflector; the entries stay null here.
		beamSprites = new Sprite[reflectBodies.size];
		// Runs after the loop, so movinginfo elements may come before or after their platforms.
		linkPlatformParams();
	}
	
	private void linkPlatformParams() { //link the platform duration and speed to the actual platforms
		for(int i = 0; i < platforms.size; i++) {
			for(int j = 0; j < platformIds.size; j++) {
				// If several movinginfo entries share an id, the last match wins.
				if(platforms.get(i).platformId == platformIds.get(j)) {
					Platform p = platforms.get(i);
					int duration = platformDurations.get(j);
					float speed = platformSpeeds.get(j);
					p.duration = duration;
					p.speed = speed;
					// The running speed starts equal to the configured speed.
					p.currentSpeed = p.speed;
				}
			}
		}
		
	}
	
	private void addPlatform(Sprite sprite, float x, float y, float width, float height, float rotation) {
		Platform platform = new Platform();
		// The rotation is rounded to form the id; for example, 2.6 gives 3.
		platform.platformId = Math.round(rotation);
		// Subtracts half the size so the sprite's lower-left corner is placed around the center
		// (x, y).
		sprite.setPosition(x - width / 2, y - height / 2);
		platform.sprite = sprite;
		GameAssets.setSpriteSize(sprite, width, height);
		platform.body = BodyFactory.instance.createBox(0, 0, width / 2, height / 2, false, "movingpf");
		platform.body.setUserData("movingpf");
		platform.body.setTransform(x, y, 0.0f);
		platforms.add(platform);
	}
	
	/**
	 * id is compared with String.equals against the whole user data, so it must be the full
	 * string, not just a suffix. Items whose body or user data fails the cast or call are skipped
	 * silently. Returns null when nothing matches.
	 */
	public final Structure findItem(Object id, String type) { //find item and return it
		for(int i = 0; i < levelObjects.size; i++) {
			try {
				if(((String)levelObjects.get(i).body.getUserData()).startsWith(type)) {
					if(((String)levelObjects.get(i).body.getUserData()).equals(id)) {
						return levelObjects.get(i);
					}
				}
			} catch(Exception e) {
				
			}
		}
		return null;
	}
	
	/**
	 * Parses whatever follows the first seven characters; for "piperun4" this gives 4. Entries
	 * whose text fails to parse are skipped by the catch. Returns null when nothing matches.
	 */
	public final Body findItemBody(String bodyType, int id) { //find item body and return it
		for(int i = 0; i < levelObjects.size; i++) {
			try {
				if(((String)levelObjects.get(i).body.getUserData()).startsWith(bodyType)) {
					if(Integer.parseInt(((String)levelObjects.get(i).body.getUserData()).substring(7)) == id) {
						return levelObjects.get(i).body;
					}
				}
			} catch(Exception e) {
				
			}
		}
		return null;
	}
	
	/**
	 * Matches the exact string built in loadItems, for example "reflectbeam2".
	 */
	public final Body findBeamBody(int id) { //find the beam body and return it
		for(int i = 0; i < beamBodies.size; i++) {
			if(((String)beamBodies.get(i).getUserData()).equals("reflectbeam" + id)) {
				return beamBodies.get(i);
			}
		}
		return null;
	}
	
	/**
	 * The id indexes reflectBodies in load order. The angle is truncated toward zero, so 1.0 rad
	 * gives 57.
	 */
	public final int getBeamAngle(int id) { //get the angle of beam returned
		return (int)Math.toDegrees(reflectBodies.get(id).getAngle());
	}
	
	/**
	 * Scans the parallel lists Structure.endIndices and Structure.endPoints and returns the point
	 * for the first matching index, or null.
	 */
	public static Vector2 getItemPosition(int id) {//returns the position of an item
		for(int i = 0; i < Structure.endIndices.size; i++) {
			if(Structure.endIndices.get(i) == id) {
				return Structure.endPoints.get(i);
			}
		}
		return null;
	}
	
	/**
	 * gunshellIds and gunshellTypes are parallel lists. The first matching id wins, and 0 is
	 * returned when no shell has that id.
	 */
	public final int getWeaponType(int id) { //return the weapon type of a gunshell id
		for(int i = 0; i < gunshellTypes.size; i++) {
			if(gunshellIds.get(i) == id) {
				return gunshellTypes.get(i);
			}
		}
		return 0;
	}

}
