-- mod_merkuro_smack: mends three places where Smack 3.1.0 (Merkuro's XMPP library) and today's
-- MUC server disagree, so that creating a room, with or without a password, works against
-- prosody 0.12.
-- Loaded through plugin_paths and modules_enabled on both the host and the MUC component
-- (see prosody.cfg.lua).
--
-- 1. On the host: MultiUserChat.create(nick) keeps only the last <status> of the room's
--    reply and needs it to be 201 (room created); prosody sends 201 and then 110, so create()
--    throws "Missing acknowledge of room creation". A presence/full hook (priority above 0,
--    before delivery) moves the muc#user status 201 to the end of the <x>.
-- 2. On the MUC component: prosody's room configuration form has no
--    muc#roomconfig_passwordprotectedroom field (muc#roomconfig_roomsecret alone protects a
--    room), so Form.setAnswer on it throws "Field not found". A muc-config-form hook adds that
--    boolean field (true when the room has a password), and a muc-config-submitted hook clears
--    the password when it is submitted false.
-- 3. On the MUC component: a room made by a plain join (Merkuro's room without a password) is
--    never saved, and prosody answers the room list from a cache that only saved rooms enter,
--    once it holds any room; such a room was missing from the list. A muc-room-created hook
--    saves the room (in memory, as it is not persistent), which enters it in that cache.

local xmlns_muc_user = "http://jabber.org/protocol/muc#user";

if module:get_host_type() == "component" then
  -- The room configuration form: the field goes just before muc#roomconfig_roomsecret
  -- (added by prosody at priority 88).
  module:hook("muc-config-form", function(event)
    local ero = {
      name = "muc#roomconfig_passwordprotectedroom";
      type = "boolean";
      label = "Password protected";
      value = event.room:get_password() ~= nil;
    };
    for i, kampo in ipairs(event.form) do
      if kampo.name == "muc#roomconfig_roomsecret" then
        table.insert(event.form, i, ero);
        return;
      end
    end
    table.insert(event.form, ero);
  end, 87);

  -- Fires before the per-field hooks, so the password field is emptied here too, else
  -- muc-config-submitted/muc#roomconfig_roomsecret would set it again.
  module:hook("muc-config-submitted", function(event)
    if event.fields["muc#roomconfig_passwordprotectedroom"] == false then
      event.fields["muc#roomconfig_roomsecret"] = nil;
      if event.room:set_password(nil) then
        event.status_codes["104"] = true;
      end
    end
  end);

  module:hook("muc-room-created", function(event)
    event.room:save();
  end);
else
  -- Presence to a full JID of this host: status 201 last.
  module:hook("presence/full", function(event)
    local x = event.stanza:get_child("x", xmlns_muc_user);
    if not x then return; end
    local kreita;
    x:maptags(function(ero)
      if ero.name == "status" and ero.attr.code == "201" then
        kreita = ero;
        return nil;
      end
      return ero;
    end);
    if kreita then
      x:add_direct_child(kreita);
    end
  end, 10);
end
