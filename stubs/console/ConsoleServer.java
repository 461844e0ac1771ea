// Stand-in of the game server's console, not the real host: loads MOCDBLib and then PlaytimeTracker
// from its plugin.yml as the host does, and turns typed lines into events and commands.
package console;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Animals;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Squid;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Gives tests and a stdin loop one in-memory server. Each typed line becomes a join, move, block,
 * hit, death, kick or quit event for a player kept in the map, or a command from that player or
 * the console. Log records and messages are printed to one stream.
 */
public class ConsoleServer {
	public class ConsolePlayer implements Player {
		protected String name;
		protected Location location;
		protected Set<String> permissions;
		protected int health = 20;

		public String getName() {
			return name;
		}

		public World getWorld() {
			return location.getWorld();
		}

		public int getHealth() {
			return health;
		}

		/**
		 * A real server delivers this to the player's client; here it goes to the shared stream
		 * with a "to name:" prefix that the tests match.
		 */
		public void sendMessage(String _msg) {
			out.println( "to " + name + ": " + _msg );
		}

		// his own permissions, and those that a plugin.yml gives to every player
		public boolean hasPermission(String _perm) {
			boolean retval = permissions.contains( _perm );
			for (JavaPlugin p : server.getPluginManager().getPlugins()) {
				retval = retval || p.getDescription().isDefaultPermission( _perm );
			}
			return retval;
		}
	}

	public Server server = new Server();
	public HashMap<String, ConsolePlayer> players = new HashMap<String, ConsolePlayer>();
	protected PrintStream out;
	protected Logger log = Logger.getLogger( "Minecraft" );
	protected Handler handler = new Handler() {
		public void publish(LogRecord _r) {
			out.println( "[" + _r.getLevel() + "] " + _r.getMessage() );
		}

		public void flush() {
		}

		public void close() {
		}
	};

	// the console holds every permission
	protected CommandSender console = new CommandSender() {
		public void sendMessage(String _msg) {
			out.println( _msg );
		}

		public boolean hasPermission(String _perm) {
			return true;
		}
	};

	public ConsoleServer(PrintStream _out) {
		out = _out;
		log.setUseParentHandlers( false );
		log.addHandler( handler );
	}

	/**
	 * Loads MOCDBLib of that version (none when null), then the plug-in from its plugin.yml, and
	 * enables both.
	 */
	public void start(String _mocdblibVersion) throws ReflectiveOperationException {
		PluginManager pm = server.getPluginManager();
		if (_mocdblibVersion != null) {
			String yml = "name: MOCDBLib\nmain: moc.MOCDBLib.MOCDBLib\nversion: '" + _mocdblibVersion + "'\n";
			pm.loadPlugin( new PluginDescriptionFile( new ByteArrayInputStream( yml.getBytes() ) ) );
		}
		pm.loadPlugin( new PluginDescriptionFile( ConsoleServer.class.getResourceAsStream( "/plugin.yml" ) ) );
		for (JavaPlugin p : pm.getPlugins()) {
			p.onEnable();
		}
	}

	/**
	 * Disables the plug-ins, the last loaded first.
	 */
	public void stop() {
		List<JavaPlugin> plugins = new ArrayList<JavaPlugin>( server.getPluginManager().getPlugins() );
		Collections.reverse( plugins );
		for (JavaPlugin p : plugins) {
			server.getPluginManager().disablePlugin( p );
		}
		log.removeHandler( handler );
	}

	public void line(String _line) {
		String[] w = _line.trim().split( "\\s+" );
		ConsolePlayer p = (w.length > 1) ? players.get( w[1] ) : null;
		PluginManager pm = server.getPluginManager();

		switch (w[0]) {
			case "join" -> {
				p = new ConsolePlayer();
				p.name = w[1];
				p.location = new Location( new World( w[2] ), 0, 0, 0 );
				p.permissions = new HashSet<String>( Arrays.asList( w ).subList( 3, w.length ) );
				players.put( p.name, p );
				pm.callEvent( new PlayerJoinEvent( p ) );
			}
			case "move" -> {
				Location to = new Location( p.getWorld(), Double.parseDouble( w[2] ), Double.parseDouble( w[3] ), Double.parseDouble( w[4] ) );
				pm.callEvent( new PlayerMoveEvent( p, p.location, to ) );
				p.location = to;
			}
			case "place" -> pm.callEvent( new BlockPlaceEvent( p ) );
			case "break" -> pm.callEvent( new BlockBreakEvent( p ) );
			case "hit" -> pm.callEvent( new EntityDamageByEntityEvent( p, defender( w[2], Integer.parseInt( w[3] ) ), Integer.parseInt( w[4] ) ) );
			case "die" -> pm.callEvent( new EntityDeathEvent( p ) );
			case "kick" -> {
				pm.callEvent( new PlayerKickEvent( p ) );
				quit( p );
			}
			case "quit" -> quit( p );
			case "as" -> command( p, _line.trim().split( "\\s+", 3 )[2] );
			default -> command( console, _line );
		}
	}

	protected void command(CommandSender _sender, String _line) {
		if (!server.dispatchCommand( _sender, _line )) {
			out.println( "Unknown line: " + _line );
		}
	}

	protected void quit(ConsolePlayer _p) {
		server.getPluginManager().callEvent( new PlayerQuitEvent( _p ) );
		players.remove( _p.name );
	}

	/**
	 * An online player of that name, else an animal, a squid or (any other word) a hostile mob.
	 */
	protected LivingEntity defender(String _name, int _health) {
		LivingEntity retval = players.get( _name );
		if (retval != null) {
			players.get( _name ).health = _health;
		}
		else if (_name.equals( "animal" )) {
			retval = (Animals) () -> _health;
		}
		else if (_name.equals( "squid" )) {
			retval = (Squid) () -> _health;
		}
		else {
			retval = () -> _health;
		}
		return retval;
	}

	public static void main(String[] _args) throws Exception {
		ConsoleServer server = new ConsoleServer( System.out );
		server.start( "5" );

		BufferedReader in = new BufferedReader( new InputStreamReader( System.in ) );
		String l;
		while ((l = in.readLine()) != null && !l.trim().equals( "stop" )) {
			try {
				if (!l.isBlank()) {
					server.line( l );
				}
			}
			catch (RuntimeException e) {
				System.out.println( "Could not run '" + l + "': " + e );
			}
		}
		server.stop();
	}
}
