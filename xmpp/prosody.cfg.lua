-- Prosody 0.12 configuration of the local XMPP server for Merkuro's tries and tests.
-- Started by xmpp/servilo.sh, which sets MERKURO_XMPP_DIR to a temporary folder holding the
-- data, the pid file, the log and an empty certs folder. Never the system service.
--   host "localhost" on 127.0.0.1:5222, rooms on "conference.localhost", no s2s, no TLS.

local dosierujo = assert(ENV_MERKURO_XMPP_DIR, "MERKURO_XMPP_DIR is not set (xmpp/servilo.sh sets it)")

run_as_root = true -- CI runs as root; prosody refuses it without this.

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_disabled = { "s2s" }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true -- the client asks for SASL PLAIN

data_path = dosierujo .. "/data"
pidfile = dosierujo .. "/prosody.pid"
log = { info = dosierujo .. "/prosody.log" }
certificates = dosierujo .. "/certs" -- empty: silences a start-up error

-- CFG_CONFIGDIR is the folder of this file (prosody sets it before reading it).
plugin_paths = { CFG_CONFIGDIR }

modules_enabled = {
  "roster"; "saslauth"; "disco"; "register"; "ping";
  "merkuro_smack"; -- Smack 3.1 mends, see mod_merkuro_smack.lua
}
allow_registration = false -- accounts come from servilo.sh (prosodyctl register)

VirtualHost "localhost"

Component "conference.localhost" "muc"
  muc_room_default_public = true -- else the room list is empty
  muc_room_locking = false -- a room made by a plain join (Smack 3.1) is open at once
  modules_enabled = { "merkuro_smack" }
